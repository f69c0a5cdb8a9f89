package com.rentedex.comi.common.log

import android.util.Log

/** Tag of the caller's class unless one is given; the message is built only when logged. */
private fun Any.tagOf(tag: String?): String = tag ?: this::class.java.simpleName.ifEmpty { "Comi" }

fun Any.logD(tag: String? = null, msg: () -> String) {
    Log.d(tagOf(tag), msg())
}

fun Any.logI(tag: String? = null, msg: () -> String) {
    Log.i(tagOf(tag), msg())
}

fun Any.logE(tag: String? = null, msg: () -> String) {
    Log.e(tagOf(tag), msg())
}

fun Any.logStack(e: Throwable, tag: String? = null) {
    Log.e(tagOf(tag), e.message, e)
}
