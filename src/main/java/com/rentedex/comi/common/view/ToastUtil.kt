/*
 * Every public call goes through onMain. The resource-id variants resolve their string first, on
 * the calling thread, and then reuse the text variants.
 */
package com.rentedex.comi.common.view

import android.os.Handler
import android.os.Looper
import androidx.annotation.StringRes
import com.rentedex.comi.common.android.appCtx

/**
 * Toasts through BlackToast, callable from any thread: the toast is built and shown on the main
 * thread, with the application context.
 */
object ToastUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun onMain(action: () -> Unit) {
        // BlackToast is initialised on first use, so callers need no setup step before the first
        // toast.
        val run = {
            if (BlackToast.mContext == null) BlackToast.init(appCtx)
            action()
        }
        // On the main thread the action runs at once, which keeps toasts in call order. From other
        // threads it is queued to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) run() else mainHandler.post(run)
    }

    /**
     * A null message shows an empty toast instead of failing.
     */
    fun showToast(message: String?) = onMain { BlackToast.show(message ?: "") }

    fun showToast(@StringRes resId: Int) = showToast(appCtx.getString(resId))

    fun showLongToast(message: String?) = onMain { BlackToast.showLong(message ?: "") }

    fun showLongToast(@StringRes resId: Int) = showLongToast(appCtx.getString(resId))

    fun showDelay(message: String?) = onMain { BlackToast.showDelay(message ?: "") }

    fun showDelay(@StringRes resId: Int) = showDelay(appCtx.getString(resId))

    fun dismiss() = onMain { BlackToast.dismiss() }
}
