/*
 * Registers FloatingViewModel with Hilt's view-model lookup: BindsModule puts the instance into
 * the ViewModel map under its class-name key, and KeyModule adds the same string to the key set.
 * The two strings must stay identical, or the key-set entry and the map entry stop referring to
 * the same view model.
 */
package com.rentedex.collie.ui.floating;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class FloatingViewModel_HiltModules {
  private FloatingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.rentedex.collie.ui.floating.FloatingViewModel")
    public abstract ViewModel binds(FloatingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.rentedex.collie.ui.floating.FloatingViewModel";
    }
  }
}
