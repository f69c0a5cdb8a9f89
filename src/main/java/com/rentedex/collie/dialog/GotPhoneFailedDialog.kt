package com.rentedex.collie.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.rentedex.collie.R

/** Shown when the one-click login could not get the phone number; offers a retry. */
class GotPhoneFailedDialog(context: Context) : Dialog(context) {

    private var onReGetPhone: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_got_phone_failed)
        findViewById<View>(R.id.got_phone_failed_back).setOnClickListener { dismiss() }
        findViewById<View>(R.id.reget_phone).setOnClickListener {
            dismiss()
            onReGetPhone?.invoke()
        }
    }

    fun setOnReGetPhone(action: () -> Unit) {
        onReGetPhone = action
    }
}
