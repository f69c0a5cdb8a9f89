/*
 * Builds FloatingViewModel instances for the injection framework: get() asks the held provider for
 * a FloatingRepository on each call and passes it to the constructor. create wraps a provider in a
 * new factory, and newInstance builds the view model from a repository already at hand.
 */
package com.rentedex.collie.ui.floating;

import com.rentedex.repository.FloatingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FloatingViewModel_Factory implements Factory<FloatingViewModel> {
  private final Provider<FloatingRepository> floatingRepositoryProvider;

  public FloatingViewModel_Factory(Provider<FloatingRepository> floatingRepositoryProvider) {
    this.floatingRepositoryProvider = floatingRepositoryProvider;
  }

  @Override
  public FloatingViewModel get() {
    return newInstance(floatingRepositoryProvider.get());
  }

  public static FloatingViewModel_Factory create(
      Provider<FloatingRepository> floatingRepositoryProvider) {
    return new FloatingViewModel_Factory(floatingRepositoryProvider);
  }

  public static FloatingViewModel newInstance(FloatingRepository floatingRepository) {
    return new FloatingViewModel(floatingRepository);
  }
}
