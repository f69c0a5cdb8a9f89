/*
 * Builds MeetingListViewModel instances for the injection framework from two providers, one for
 * the application Context and one for the MeetingRepository. Each get() call asks both providers
 * again and passes their values, context first, to the constructor; create wraps providers in a
 * new factory, and newInstance builds the view model directly from values.
 */
package com.rentedex.collie.ui.meeting;

import android.content.Context;

import com.rentedex.repository.MeetingRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetingListViewModel_Factory implements Factory<MeetingListViewModel> {
  private final Provider<Context> appContextProvider;

  private final Provider<MeetingRepository> repoProvider;

  public MeetingListViewModel_Factory(Provider<Context> appContextProvider,
      Provider<MeetingRepository> repoProvider) {
    this.appContextProvider = appContextProvider;
    this.repoProvider = repoProvider;
  }

  @Override
  public MeetingListViewModel get() {
    return newInstance(appContextProvider.get(), repoProvider.get());
  }

  public static MeetingListViewModel_Factory create(Provider<Context> appContextProvider,
      Provider<MeetingRepository> repoProvider) {
    return new MeetingListViewModel_Factory(appContextProvider, repoProvider);
  }

  public static MeetingListViewModel newInstance(Context appContext, MeetingRepository repo) {
    return new MeetingListViewModel(appContext, repo);
  }
}
