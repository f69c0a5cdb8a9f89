/*
 * Runs login, version check and SMS code requests in viewModelScope coroutines and records the
 * login method in SPUtil preferences. Each request goes through requestFlow, and a non-null result
 * counts as success. The two-argument loginRequest sets the device id, encrypts username
 * passwords, publishes to loginResult and saves the login type. The three-argument variant sends
 * the request unchanged and reports success through its own callback.
 */
package com.rentedex.collie.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.bean.LoginResult
import com.rentedex.collie.bean.SMSCodeReq
import com.rentedex.collie.util.LoginType
import com.rentedex.collie.util.SPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.common.utils.SpeechKeyUtil
import com.rentedex.comi.http.net.RetrofitClient
import com.rentedex.comi.http.net.requestFlow
import kotlinx.coroutines.launch

class BaseLoginModel : ViewModel() {
    val loginResult = MutableLiveData<LoginResult>()
    /**
     * Built lazily on first use with the application instance rather than an activity.
     */
    val spUtil: SPUtil by lazy {
        SPUtil(BaseApplication.getInstance())
    }
    /**
     * Copied from the request by the two-argument loginRequest and never cleared afterward.
     */
    var successMessage = ""

    /**
     * 登录请求
     * @param req LoginRequestBean 登录请求体
     */
    fun loginRequest(req: LoginRequestBean) {
        // Delegates with an error lambda that ignores every failure.
        loginRequest(req) { _, _ -> }
    }

    /**
     * 登录请求
     * @param req LoginRequestBean 登录请求体
     * @param errorAction Function2<Int, [@kotlin.ParameterName] String, Unit> 请求错误回调
     */
    fun loginRequest(req: LoginRequestBean,errorAction: (code: Int, msg: String) -> Unit) {
        this.successMessage = req.successMessage
        req.clientUid = SystemUtil.getDeviceId(BaseApplication.getInstance())
        if (req.loginType == LoginType.USERNAME.type) {
            // Only username logins pass the password through SpeechKeyUtil.getEncryptConfig; other
            // types send it as given.
            req.password = SpeechKeyUtil.getEncryptConfig(req.password)
        }
        viewModelScope.launch {
            //发送请求
            val result = requestFlow({ code, msg -> errorAction(code, msg) },
                { RetrofitClient.apiService.login(req) }, { })
            // Assigned even when result is null, so observers also see a failed attempt as a null
            // value.
            this@BaseLoginModel.loginResult.value = result
            if (result != null) {
                // A username login that carries a non-empty token is stored as a one-key mobile
                // login with no name, e.g. USERNAME with token "abc" saves LOGIN_ONE_KEY.
                if (req.loginType == LoginType.USERNAME.type && req.token.isNotEmpty()) {
                    saveLoginType("", LoginType.MOBILE.type)
                } else {
                    saveLoginType(req.loginName, req.loginType)
                }
            }
        }
    }

    /**
     * 登录请求
     * @param req LoginRequestBean 登录请求体
     * @param errorAction Function2<Int, [@kotlin.ParameterName] String, Unit> 请求错误回调
     */
    fun loginRequest(
        req: LoginRequestBean,
        successAction: (LoginResult) -> Unit,
        errorAction: (code: Int, msg: String) -> Unit,
    ) {
        // This variant does not set clientUid, encrypt the password or update loginResult, so the
        // caller must prepare req fully.
        viewModelScope.launch {
            val result = requestFlow({ code, msg -> errorAction(code, msg) },
                { RetrofitClient.apiService.login(req) }, { })
            if (result != null) {
                this@BaseLoginModel.saveLoginType(req.loginName, req.loginType)
                successAction(result)
            }
        }
    }

    /**
     * 保存登录类型
     * @param loginName 登录名
     * @param loginType 登录类型
     */
    fun saveLoginType(loginName: String, loginType: String) {
        // A loginType matching none of the four branches saves nothing, leaving the previously
        // stored type in place.
        if (loginType == LoginType.USERNAME.type) {//账密登录
            spUtil.saveLoginType(SPUtil.LOGIN_ACCOUNT)
            spUtil.saveAccount(loginName)
        } else if (loginType == LoginType.MOBILE.type) {//手机登录
            spUtil.saveLoginType(SPUtil.LOGIN_ONE_KEY)
        } else if (loginType == LoginType.SMS_AUTH.type) {//短信登录
            spUtil.saveLoginType(SPUtil.LOGIN_SMS)
            spUtil.savePhone(loginName)
        } else if (loginType == LoginType.SEED.type) {
            spUtil.saveLoginType(SPUtil.LOGIN_QR_CODE)
        }
    }

    /**
     * 检查版本信息
     * @param result 请求结果回调
     */
    fun checkVersion(result: (String) -> Unit) {
        viewModelScope.launch {
            // Errors are swallowed, so on failure result is never invoked.
            val version = requestFlow({ _, _ -> }, { RetrofitClient.apiService.checkVersion() }, { })
            if (version != null) {
                result(version)
            }
        }
    }


    /**
     * 获取短信验证码的请求
     * @param result Function0<Unit> 成功回调
     * @param errorAction Function2<Int, String, Unit> 请求错误回调
     */
    fun getSmsCode(
        phoneNum: String,
        result: () -> Unit,
        errorAction: (code: Int, msg: String) -> Unit,
    ) {
        val req = SMSCodeReq(phoneNum, "comi")
        req.clientUid = SystemUtil.getDeviceId(BaseApplication.getInstance())
        viewModelScope.launch {
            val data = requestFlow({ code, msg -> errorAction(code, msg) }, { RetrofitClient.apiService.getSmsCode(req) }, { })
            if (data != null) {
                result()
            }
        }
    }
}
