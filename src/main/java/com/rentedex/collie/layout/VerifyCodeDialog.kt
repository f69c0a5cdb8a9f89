/*
 * Shows a modal dialog with a server-fetched code image, a field for typing the code, and confirm
 * and cancel buttons. Callers register callbacks with onConfirm and onCancel before showing.
 * Confirm passes the typed text and leaves the dialog open, so the caller can then call showError
 * or dismiss. The image reloads each time the dialog attaches to a window and whenever its area is
 * tapped. Dismissal clears the error and the input, so the next show starts empty.
 */
package com.rentedex.collie.layout

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.rentedex.collie.R
import com.rentedex.collie.util.DPUtil
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.ImageLoadUtil

class VerifyCodeDialog(val mContext: Context) : Dialog(mContext) {
    /**
     * Set through onConfirm; while null, tapping the confirm button does nothing.
     */
    private var confirmAction: ((verifyCode: String) -> Unit)? = null
    private var cancelAction: (() -> Unit)? = null
    private lateinit var verifyCodeEt: EditText
    private lateinit var errorTips: TextView
    private lateinit var refreshImgVerify: View
    private lateinit var pictureVerify: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_verify_layout, null)
        setContentView(layout)
        verifyCodeEt = layout.findViewById(R.id.dialog_picture_verify_code)
        errorTips = layout.findViewById(R.id.verify_error)
        val okBtn = layout.findViewById<Button>(R.id.sure_btn)
        refreshImgVerify = layout.findViewById<View>(R.id.refresh_img_verify)
        okBtn.setOnClickListener {
            confirmAction?.invoke(verifyCodeEt.text.toString())
        }
        layout.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            this.dismiss()
            cancelAction?.invoke()
        }
        pictureVerify = layout.findViewById(R.id.verify_code_img)
        // Tapping the image area fetches a fresh image, which is also how the user retries after a
        // failed load shows the refresh view.
        findViewById<View>(R.id.verify_code_area).setOnClickListener { loadImg() }
        val window = this.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp = if (window != null) window.attributes else null
        lp?.also {
            // The dialog takes 80% of the screen width; for example, 1080 px becomes 864 px.
            it.width = (mContext.resources.displayMetrics.widthPixels * 0.8).toInt()
            it.dimAmount = 0.45f
            // A negative y lifts the dialog 50 dp, converted to pixels, above its default
            // position.
            it.y = -DPUtil.dip2px(50f)
        }
        window?.attributes = lp
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        this.setCanceledOnTouchOutside(false)
        this.setOnDismissListener {
            errorTips.visibility = View.GONE
            verifyCodeEt.setText("")
        }
    }

    /**
     * Dialog.show runs onCreate before it attaches the window, so the lateinit views are already
     * set when this load starts.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadImg()
    }

    fun loadImg() {
        ImageLoadUtil.loadImageToView(imgVerifyUrl, pictureVerify, mContext, {
            pictureVerify.visibility = View.VISIBLE
            refreshImgVerify.visibility = View.GONE
        }, {
            pictureVerify.visibility = View.GONE
            refreshImgVerify.visibility = View.VISIBLE
        })
    }

    fun onConfirm(confirmAction: ((verifyCode: String) -> Unit)): VerifyCodeDialog {
        this.confirmAction = confirmAction
        return this
    }

    fun onCancel(cancelAction: () -> Unit): VerifyCodeDialog {
        this.cancelAction = cancelAction
        return this
    }

    /**
     * This needs onCreate to have run, since errorTips is lateinit; the dismiss listener hides the
     * message again.
     */
    fun showError() {
        errorTips.visibility = View.VISIBLE
    }

    /**
     * The URL is rebuilt on every read, and the millisecond timestamp makes each request URL
     * different, so an earlier image is not reused.
     */
    val imgVerifyUrl: String
        get() = UrlConfigManager.baseUrl + "/comi/rentedex/verifyCodeImage.jpg?rd=" + System.currentTimeMillis()
}
