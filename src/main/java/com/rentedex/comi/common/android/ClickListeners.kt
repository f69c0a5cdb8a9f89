package com.rentedex.comi.common.android

import android.os.SystemClock
import android.view.View

/** Runs action on a second click that comes within interval ms of the first. */
class ThrottleDoubleListener<T : View>(private val interval: Long, private val action: (T) -> Unit) :
    View.OnClickListener {
    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (firstClick != 0L && now - firstClick < interval) {
            firstClick = 0L
            action(v as T)
        } else {
            firstClick = now
        }
    }
}

/** Runs action on a click, then ignores clicks for interval ms. */
class ThrottleFirstListener<T : View>(private val interval: Long, private val action: (T) -> Unit) :
    View.OnClickListener {
    private var lastRun = 0L

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        if (lastRun == 0L || now - lastRun >= interval) {
            lastRun = now
            action(v as T)
        }
    }
}

/** A callback queued for an Activity lifecycle event; doOnce removes it after its first run. */
class Action(val doOnce: Boolean, val action: Any)
