/*
 * Passes the received flag to the activity's bind-account dialog; nothing happens while that
 * dialog is null.
 */
package com.rentedex.collie.ui.main

class SetNeedShowVerifyCallback: Function1<Boolean, Unit> {

    private val activity: MainActivity

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    override fun invoke(needVerify: Boolean) {
        activity.bindAccountDialog?.needShowVerify(needVerify)
    }

}
