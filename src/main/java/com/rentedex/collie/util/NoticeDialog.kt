package com.rentedex.collie.util

import android.app.AlertDialog
import android.content.Context

/** A message with one confirming button; the title is left out when null. */
class NoticeDialog(private val title: String?, private val message: String, private val context: Context) {

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
