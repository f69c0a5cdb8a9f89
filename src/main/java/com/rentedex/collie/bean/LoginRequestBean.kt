/*
 * Builds the login request payload for several login types. The primary constructor fixes the
 * terminal and reads the device id. The secondary constructors and the companion factories fill
 * only the fields their flow needs, and every other field stays an empty string.
 */
package com.rentedex.collie.bean

import com.rentedex.collie.BaseApplication
import com.rentedex.collie.util.LoginType
import com.rentedex.collie.util.SystemUtil

data class LoginRequestBean(val loginType: String) {
    val terminal = "androidphone"
    /**
     * Read from the application context each time an instance is created.
     */
    var clientUid = SystemUtil.getDeviceId(BaseApplication.getInstance())
    var loginName: String = ""
    var password: String = ""
    var verifyCode = ""
    var seed = ""
    var token = ""
    var successMessage = ""

    constructor(token: String, loginType: String) : this(loginType) {
        this.token = token
    }

    constructor(
        username: String,
        password: String,
        loginType: String
    ) : this(loginType) {
        this.loginName = username
        this.password = password
    }

    constructor(
        username: String,
        password: String,
        token: String,
        loginType: String
    ) : this(loginType) {
        this.loginName = username
        this.password = password
        this.token = token
    }

    companion object {
        fun getAccountPasswordBean(account: String, password: String) =
            LoginRequestBean(LoginType.USERNAME.type).apply {
                loginName = account
                this.password = password
                // Overwrites the device id that the primary constructor already set.
                clientUid = SystemUtil.getDeviceId(BaseApplication.getInstance())
            }

        /**
         * A QR login carries only the seed, so loginName, password and token stay empty.
         */
        fun getQrLoginBean(seed: String) = LoginRequestBean(LoginType.SEED.type).apply {
            clientUid = SystemUtil.getDeviceId(BaseApplication.getInstance())
            this.seed = seed
        }
    }
}
