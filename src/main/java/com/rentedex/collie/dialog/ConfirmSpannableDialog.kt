/*
 * Shows a confirm/cancel dialog whose message may hold tappable links, and runs a caller callback
 * after either button closes it. The caller can supply the message. If it is still null when
 * onCreate runs, it is built from policy_tips with two blue clickable ranges, each of which opens
 * PurityWebActivity with its own url extra. onCreate runs on the first show, so setMessage only
 * takes effect before then, while the cancel action is read at click time.
 */
package com.rentedex.collie.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.rentedex.collie.PurityWebActivity
import com.rentedex.collie.R

/**
 * confirmAction is required, while cancelAction starts as null, so Cancel then only dismisses.
 */
class ConfirmSpannableDialog(
    private val mContext: Context,
    private var message: SpannableString? = null,
    private val confirmAction: (() -> Unit)
) : Dialog(mContext) {

    private var cancelAction: (() -> Unit)? = null

    fun getMContext() = mContext

    fun getMessage() = message

    fun setMessage(message: SpannableString?) {
        this.message = message
    }

    fun getConfirmAction() = confirmAction

    fun getCancelAction() = cancelAction

    fun setCancelAction(action: (() -> Unit)?) {
        this.cancelAction = action
    }

    /**
     * Returns this so the call can be chained, e.g. ConfirmSpannableDialog(ctx, null) { ...
     * }.onCancel { ... }.show().
     */
    fun onCancel(action: () -> Unit): ConfirmSpannableDialog {
        cancelAction = action
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(mContext).inflate(R.layout.confirm_dialog_layout, null)
        setContentView(view)
        val tipsTv = view.findViewById<TextView>(R.id.dialog_message)
        // Both buttons dismiss first and run their callback afterwards.
        view.findViewById<Button>(R.id.sure_btn).setOnClickListener {
            dismiss()
            confirmAction()
        }
        view.findViewById<Button>(R.id.cancel_btn).setOnClickListener {
            dismiss()
            cancelAction?.invoke()
        }
        // The generated text is stored back into message, so getMessage returns it afterwards.
        if (message == null) {
            message = generateSpannable()
        }
        tipsTv.text = message
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        tipsTv.movementMethod = LinkMovementMethod.getInstance()
        tipsTv.textSize = 16F
        tipsTv.setTextColor(mContext.getColor(com.rentedex.comi.lib_common.R.color.black_60))


        window?.setBackgroundDrawable(ColorDrawable(0))
        val params = window?.attributes
        // Width is 80% of the screen, e.g. 1080 px gives 864 px; dimAmount applies because
        // FLAG_DIM_BEHIND is added below.
        params?.width = (mContext.resources.displayMetrics.widthPixels * 0.8).toInt()
        params?.dimAmount = 0.45F
        window?.attributes = params
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    private fun generateSpannable(): SpannableString {
        val text = mContext.getString(R.string.policy_tips)
        val spannable = SpannableString(text)
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                toPrivacyActivity("https://docs.example/privacy/service.html")
            }

            // Replaces the default link look with blue text and no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getMContext().getColor(R.color.text_blue)
                ds.isUnderlineText = false
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                toPrivacyActivity("https://docs.example/privacy/privacy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = getMContext().getColor(R.color.text_blue)
                ds.isUnderlineText = false
            }
        }
        // Fixed character ranges of the two link titles inside policy_tips
        spannable.setSpan(clickableSpan1, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // End indices are exclusive, so the spans cover characters 7 to 10 and 12 to 15; setSpan
        // throws if policy_tips is shorter than 16 characters.
        spannable.setSpan(clickableSpan2, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return spannable
    }

    private fun toPrivacyActivity(url: String) {
        mContext.apply {
            // showTitle is passed as the String "true", not a Boolean, so it must be read with
            // getStringExtra.
            startActivity(
                Intent(this, PurityWebActivity::class.java)
                    .putExtra("url", url)
                    .putExtra("showTitle", "true")
            )
        }
    }

}
