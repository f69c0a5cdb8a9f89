/*
 * Dagger factory: create returns one shared factory held in a lazily loaded holder class, while
 * each get builds a new AsrRepository.
 */
package com.rentedex.repository;

import dagger.internal.Factory;

public final class AsrRepository_Factory implements Factory<AsrRepository> {
  @Override
  public AsrRepository get() {
    return newInstance();
  }

  public static AsrRepository_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AsrRepository newInstance() {
    return new AsrRepository();
  }

  private static final class InstanceHolder {
    private static final AsrRepository_Factory INSTANCE = new AsrRepository_Factory();
  }
}
