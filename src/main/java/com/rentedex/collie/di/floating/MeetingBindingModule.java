/*
 * Maps MeetingServiceApi onto MeetingServiceApiImpl in the application-wide Hilt component; Dagger
 * must be able to build the implementation itself, for example through an @Inject constructor.
 */
package com.rentedex.collie.di.floating;

import com.rentedex.comi.http.api.MeetingServiceApi;
import com.rentedex.comi.http.api.impl.MeetingServiceApiImpl;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/** Serves the meeting-list API that MeetingRepository asks for. */
@Module
@InstallIn(SingletonComponent.class)
public abstract class MeetingBindingModule {
    @Binds
    abstract MeetingServiceApi bindMeetingServiceApi(MeetingServiceApiImpl impl);
}
