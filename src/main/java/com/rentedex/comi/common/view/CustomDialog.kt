package com.rentedex.comi.common.view

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.rentedex.comi.lib_common.R

/**
 * A two-button confirm dialog: title, optional message (hidden when empty), cancel and confirm.
 * Either button closes it; confirm first runs the onConfirm action.
 */
class CustomDialog(context: Context, title: String, message: String) : Dialog(context, R.style.DialogTheme) {
    private var confirmAction: (() -> Unit)? = null

    init {
        setContentView(R.layout.custom_dialog_layout)
        findViewById<TextView>(R.id.dialog_title).text = title
        findViewById<TextView>(R.id.dialog_message).apply {
            text = message
            visibility = if (message.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.cancel_btn).setOnClickListener { dismiss() }
        findViewById<View>(R.id.sure_btn).setOnClickListener {
            dismiss()
            confirmAction?.invoke()
        }
    }

    fun onConfirm(action: () -> Unit): CustomDialog {
        confirmAction = action
        return this
    }

    /** Only the confirm button, for notices. */
    fun singleButton(): CustomDialog {
        findViewById<View>(R.id.cancel_btn).visibility = View.GONE
        findViewById<View>(R.id.divider).visibility = View.GONE
        return this
    }
}
