/*
 * Tells Dagger to supply FloatingServiceApiImpl wherever FloatingServiceApi is injected, across
 * the application-wide component; the binding adds no scope of its own.
 */
package com.rentedex.collie.di.floating;

import com.rentedex.comi.http.api.FloatingServiceApi;
import com.rentedex.comi.http.api.impl.FloatingServiceApiImpl;

import dagger.Binds;
import dagger.Module;
import dagger.hilt.InstallIn;
import dagger.hilt.components.SingletonComponent;

/** Serves the quick-command API that FloatingRepository asks for. */
@Module
@InstallIn(SingletonComponent.class)
public abstract class FloatingBindingModule {
    @Binds
    abstract FloatingServiceApi bindFloatingServiceApi(FloatingServiceApiImpl impl);
}
