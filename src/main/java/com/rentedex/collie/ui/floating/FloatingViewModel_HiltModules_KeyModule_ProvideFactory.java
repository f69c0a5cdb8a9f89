/*
 * Supplies FloatingViewModel's key string to the injection graph. create returns one shared
 * factory, built by the holder class on first use, and provide checks that the module's value is
 * not null before returning it.
 */
package com.rentedex.collie.ui.floating;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FloatingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static FloatingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(FloatingViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final FloatingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FloatingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
