package com.rentedex.repository;

import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/**
 * The meeting repositories have {@code @Inject} constructors and their API comes from
 * MeetingBindingModule, so this module, listed by the singleton component, binds nothing itself.
 */
@Module
@InstallIn(SingletonComponent.class)
public abstract class MeetingRepositoryModule {
}
