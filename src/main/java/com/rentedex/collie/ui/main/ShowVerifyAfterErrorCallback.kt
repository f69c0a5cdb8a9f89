/*
 * Error callback that toasts the message, then asks any existing bind-account dialog to show
 * verification.
 */
package com.rentedex.collie.ui.main

import com.rentedex.comi.common.view.ToastUtil

class ShowVerifyAfterErrorCallback: Function1<String, Unit> {

    private val activity: MainActivity

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    override fun invoke(msg: String) {
        ToastUtil.showToast(msg)
        activity.bindAccountDialog?.needShowVerify(true)
    }

}
