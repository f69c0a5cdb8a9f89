/*
 * Builds MeetingViewModel instances for the injection framework: get() asks the held provider for
 * a MeetingRecordRepository on each call and passes it to the constructor, create wraps a provider
 * in a new factory, and newInstance builds from a repository directly.
 */
package com.rentedex.collie.ui.meeting;

import com.rentedex.repository.MeetingRecordRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetingViewModel_Factory implements Factory<MeetingViewModel> {
  private final Provider<MeetingRecordRepository> repoProvider;

  public MeetingViewModel_Factory(Provider<MeetingRecordRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MeetingViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static MeetingViewModel_Factory create(Provider<MeetingRecordRepository> repoProvider) {
    return new MeetingViewModel_Factory(repoProvider);
  }

  public static MeetingViewModel newInstance(MeetingRecordRepository repo) {
    return new MeetingViewModel(repo);
  }
}
