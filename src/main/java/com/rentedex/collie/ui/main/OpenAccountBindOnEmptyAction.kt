/*
 * Callback that ignores the name it receives, opens the activity's account-binding dialog with the
 * captured token, and shows a fixed toast message.
 */
package com.rentedex.collie.ui.main

import com.rentedex.comi.common.view.ToastUtil

class OpenAccountBindOnEmptyAction: Function1<String?, Unit> {

    private val activity: MainActivity
    private val token: String

    constructor(activity: MainActivity, token: String) {
        this.activity = activity
        this.token = token
    }

    override fun invoke(name: String?) {
        activity.openAccountBindDialog(token)
        ToastUtil.showToast("未查询到绑定信息，请先绑定企业账号")
    }

}
