package com.rentedex.collie.layout

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel

/**
 * A 60 s countdown on the main thread: the callback gets 60 at once, then one less each second
 * down to 0. Starting again restarts it; stop() ends it without a further call.
 */
class CountDownViewModel : ViewModel() {

    private val handler = Handler(Looper.getMainLooper())
    private var ticker: Runnable? = null

    fun startCountDown(onTick: (Int) -> Unit) {
        stop()
        var left = TOTAL_SECONDS
        val runnable = object : Runnable {
            override fun run() {
                onTick(left)
                if (left-- > 0) handler.postDelayed(this, 1000L) else ticker = null
            }
        }
        ticker = runnable
        runnable.run()
    }

    fun stop() {
        ticker?.let { handler.removeCallbacks(it) }
        ticker = null
    }

    override fun onCleared() {
        stop()
    }

    companion object {
        const val TOTAL_SECONDS = 60
    }
}
