/*
 * Exposes one bridge function that parses the page's JSON and shows a native alert dialog.
 */
package com.rentedex.collie.plugins

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentedex.comi.common.fragment.AlertDialogFragment
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

/** Native dialogs for the page: showDialog{title, content} answers when the user confirms. */
class DialogPlugin : JSBridge() {

    override fun execFunctions(): Map<String, (String, CallbackContext) -> Unit> {
        return mapOf(
            showDialog to { params: String, callback: CallbackContext ->
                val json = gson.fromJson(params, JsonObject::class.java)
                // Null JSON or a missing key gives an empty title or content.
                val title = json?.get("title")?.asString ?: ""
                val content = json?.get("content")?.asString ?: ""
                // Fragment transactions need the main thread, so showing the dialog is posted
                // there.
                activity.runOnUiThread {
                    // The argument of the dialog callback is ignored; the page learns only that
                    // the user confirmed.
                    AlertDialogFragment(activity.supportFragmentManager, title, content).showDialog { _ ->
                        callback.success()
                    }
                }
            }
        )
    }

    companion object {
        const val showDialog = "showDialog"
        val gson = Gson()
    }
}
