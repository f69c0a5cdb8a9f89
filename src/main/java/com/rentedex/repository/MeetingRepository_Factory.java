/*
 * Dagger factory that builds a new MeetingRepository on every get and pulls the MeetingServiceApi
 * from the provider each time. Whether repositories share one API instance therefore depends on
 * how that provider is scoped.
 */
package com.rentedex.repository;

import com.rentedex.comi.http.api.MeetingServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetingRepository_Factory implements Factory<MeetingRepository> {
  private final Provider<MeetingServiceApi> apiProvider;

  public MeetingRepository_Factory(Provider<MeetingServiceApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MeetingRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MeetingRepository_Factory create(Provider<MeetingServiceApi> apiProvider) {
    return new MeetingRepository_Factory(apiProvider);
  }

  public static MeetingRepository newInstance(MeetingServiceApi api) {
    return new MeetingRepository(api);
  }
}
