/*
 * Sends a username-type login request built from the entered account, password and verification
 * code, plus the token captured at construction, through the activity's model against the default
 * server. Success goes to the activity's loginSuccessAction.
 */
package com.rentedex.collie.ui.main

import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.util.LoginType
import com.rentedex.comi.http.url.ServerInfoManager

class AccountBindLoginAction: Function3<String, String, String, Unit> {

    private val token: String
    private val activity: MainActivity

    constructor(token: String, activity: MainActivity) {
        this.token = token
        this.activity = activity
    }

    override fun invoke(account: String, password: String, verifyCode: String) {
        val loginRequestBean = LoginRequestBean(
            account,
            password,
            token,
            LoginType.USERNAME.type
        )
        loginRequestBean.successMessage = "已确认企业账号信息,您可以正常使用CoMi"
        loginRequestBean.verifyCode = verifyCode
        // On error, ShowVerifyAfterErrorCallback toasts the message and switches on the
        // verification field in the bind-account dialog.
        activity.model.login(
            ServerInfoManager.getDefaultServerInfo()?.fullUrl.toString(), loginRequestBean, true, true,
            activity.loginSuccessAction, ShowVerifyAfterErrorCallback(activity)
        )
    }

}
