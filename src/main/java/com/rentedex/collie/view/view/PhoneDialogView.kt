package com.rentedex.collie.view.view

import android.app.Activity
import com.cmic.gen.sdk.auth.GenAuthnHelper
import com.rentedex.comi.common.view.LoadingUtil

/**
 * Gets this phone's number token from the carrier SDK (binding an account from guest mode).
 * onShow(true) when the SDK answered with a token; onToken gets the token, or "" when none came.
 */
object PhoneDialogView {

    fun start(activity: Activity, onShow: (Boolean) -> Unit, onToken: (String) -> Boolean) {
        // The app id and key of the carrier SDK are not in the tree.
        GenAuthnHelper.getInstance(activity).loginAuth("", "") { _, json ->
            LoadingUtil.getInstance().dismissLoading()
            val token = if (json?.optString("resultCode") == "103000") json.optString("token") else ""
            onShow(token.isNotEmpty())
            onToken(token)
        }
    }
}
