package com.rentedex.collie.ui.main

import dagger.Module

@Suppress("unused")
@Module
internal class AppModule {
}
