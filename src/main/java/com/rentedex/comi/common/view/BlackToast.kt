/*
 * Shows text messages through one shared Toast with a custom layout, centred on screen. init
 * inflates the layout, keeps its text view and sets up the Toast, and every show call rewrites
 * that text and shows the same Toast. init must run first; before that, the null-safe calls make
 * showing do nothing.
 */
package com.rentedex.comi.common.view

import android.content.Context
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.rentedex.comi.lib_common.R

object BlackToast {
    private var toast: Toast? = null
    private var tv: TextView? = null
    private var topHeight = 0
    var mContext: Context? = null
    var view: View? = null

    @JvmStatic
    fun init(context: Context) {
        mContext = context
        toast = Toast(mContext)
        view = LayoutInflater.from(context).inflate(R.layout.layout_black_toast, null)
        tv = view!!.findViewById(R.id.toast_content)
        val metric: DisplayMetrics = context.getResources().displayMetrics
        // Keeps 40% of the screen height, e.g. 2400 px gives 960.
        topHeight = (metric.heightPixels * 0.4).toInt()
        toast?.setView(
            view
        )
        toast?.setGravity(Gravity.CENTER, 0, 0)
    }

    fun show(message: String) {
        showBase(message, Toast.LENGTH_SHORT)
    }

    fun dismiss() {
        toast?.cancel()
    }

    fun showLong(message: String) {
        showBase(message, Toast.LENGTH_LONG)
    }

    fun showDelay(message: String) {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one; the toast appears 50 ms later.
        val handler = Handler()
        handler.postDelayed({ showBase(message, Toast.LENGTH_SHORT) }, 50)
    }

    private fun showBase(message: String, time: Int) {
        // An empty message or the exact text "Canceled" is dropped, and nothing is shown.
        if (message != "" && message!="Canceled") {
            // Any message containing this connection-failure text is replaced by one fixed
            // message.
            if (message.contains("failed to connect to")) {
                tv?.setText("服务器连接失败")
            } else {
                tv?.setText(message)
            }
            toast?.setDuration(time)
            toast?.show()
        }
    }
}
