/*
 * Empty Hilt module installed in the singleton component; it declares no bindings.
 */
package com.rentedex.collie.ui.main

import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Suppress("unused")
@Module
@InstallIn(SingletonComponent::class)
internal class AppModule {
}
