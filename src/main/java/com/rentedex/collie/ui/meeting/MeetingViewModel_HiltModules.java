/*
 * Registers MeetingViewModel with Hilt's view-model lookup: BindsModule puts the instance into the
 * ViewModel map under its class-name key, and KeyModule adds that same string to the key set. The
 * two strings must stay identical, or the key-set entry and the map entry stop referring to the
 * same view model.
 */
package com.rentedex.collie.ui.meeting;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class MeetingViewModel_HiltModules {
  private MeetingViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @StringKey("com.rentedex.collie.ui.meeting.MeetingViewModel")
    public abstract ViewModel binds(MeetingViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @HiltViewModelMap.KeySet
    public static String provide() {
      return "com.rentedex.collie.ui.meeting.MeetingViewModel";
    }
  }
}
