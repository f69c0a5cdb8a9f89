package com.rentedex.comi.common.android

import android.app.Application

/** The running Application, set by Application.registerActivityStack(); appCtx reads it. */
object BaseApplicationCommon {
    lateinit var instance: Application
}
