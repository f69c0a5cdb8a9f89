/*
 * Shows a modal update prompt 80% of the screen wide over a 60% dim, and reports the user's choice
 * through clickListener: true for confirm, false for cancel. versionName and the listener can be
 * set in a chain and are read when onCreate runs. showNotice decides whether the notice content is
 * visible.
 */
package com.rentedex.collie.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.isVisible
import com.rentedex.collie.R

class VersionUpdateDialog(val mContext: Context,
                          val showNotice: Boolean = false) :
    Dialog(mContext) {

    /**
     * Read only in onCreate. When it is empty, the layout's own version text is left unchanged.
     */
    var versionName: String = ""
    var clickListener: ((Boolean) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_version_update)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = window?.attributes
        // For example, a display 1080 pixels wide gives a dialog 864 pixels wide.
        lp?.width = (mContext.resources.displayMetrics.widthPixels * 0.8).toInt()
        lp?.dimAmount = 0.6f
        window?.attributes = lp
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // The back key and touches outside do not close the dialog; the confirm and cancel
        // handlers below dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<View>(R.id.comi_update_content).isVisible = showNotice
        findViewById<View>(R.id.confirm).setOnClickListener {
            // The dialog is dismissed before the listener runs, so the listener sees it already
            // closing.
            dismiss()
            clickListener?.invoke(true)
        }
        findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
            clickListener?.invoke(false)
        }
        if (versionName.isNotEmpty()) {
            val versionNameTv = findViewById<TextView>(R.id.version_name)
            versionNameTv.text = "CoMi V$versionName"
        }
    }

    // Chainable variant; the JVM name avoids a clash with the property setter
    @JvmName("setVersionNameChained")
    fun setVersionName(versionName: String): VersionUpdateDialog {
        this.versionName = versionName
        return this
    }

    fun setOnButtonClick(listener: (Boolean) -> Unit): VersionUpdateDialog {
        this.clickListener = listener
        return this
    }

}
