/*
 * Shows a platform AlertDialog whose cancel and OK buttons report the choice through the result
 * callback.
 */
package com.rentedex.collie.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Tells why the microphone is needed. Confirming opens the app's settings page and answers
 * true; cancelling answers false.
 */
class AudioPermissionDialog(
    private val activity: Activity,
    private val title: String,
    private val message: String,
    private val result: (Boolean) -> Unit,
) {

    fun show() {
        // Not cancelable, so back presses and outside touches do not close it; result is called
        // only from the two buttons.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(android.R.string.cancel) { _, _ -> result(false) }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
                // true means the settings page was opened, not that the permission was granted. It
                // runs after startActivity, so if that call throws, result is not called.
                result(true)
            }
            .show()
    }
}
