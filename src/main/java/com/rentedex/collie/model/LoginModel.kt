/*
 * Wraps the app's account-related HTTP calls on top of ApiClient. These cover login, SMS codes,
 * logout, feedback, personal settings, password recovery, push registration and server checks.
 * Most methods build a URL from the global UrlConfigManager.baseUrl (or a caller-supplied host),
 * send a small request object, and pass the decoded body to caller callbacks. Login writes the two
 * tokens to JetpackSecurityUtil and the login type to SPUtil, then starts MainActivity; logout
 * clears that secure store and restarts at LoadActivity. baseUrl is shared mutable state: some
 * login paths and every logout outcome reset it to the default server's fullUrl.
 */
package com.rentedex.collie.model

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.LoadActivity
import com.rentedex.collie.R
import com.rentedex.collie.bean.ComiBuilderResult
import com.rentedex.collie.bean.FeedbackReq
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.bean.LoginResult
import com.rentedex.collie.bean.NavButton
import com.rentedex.collie.bean.ResetPasswordReq
import com.rentedex.collie.bean.SMSCodeReq
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.serverconfig.ServerAddActivity
import com.rentedex.collie.util.LoginType
import com.rentedex.collie.util.SPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.common.utils.JetpackSecurityUtil
import com.rentedex.comi.common.utils.SpeechKeyUtil
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.net.ApiClient
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.push.DeviceBrandAdapter
import com.rentedex.comi.push.UnionPushManager
import com.rentedex.model.network.EncryptInfo

import java.io.Serializable

import org.json.JSONObject

/**
 * The context starts every screen this model opens. When it is an Activity, a successful login can
 * also finish it.
 */
class LoginModel(val context: Context) : ApiClient(context) {

    /**
     * Built on the application instance rather than the given context, so the stored preferences
     * do not depend on which screen created the model.
     */
    val spUtil by lazy {
        SPUtil(BaseApplication.getInstance())
    }

    //登录模块
    /** 登录请求 */
    fun login(
        loginQuest: LoginRequestBean,
        needLoading: Boolean = true,
        resultAction: (LoginResult) -> Unit = {},
        errorAction: (String) -> Unit = {}
    ) {
        // Uses the current global baseUrl and passes resultFinish = true, so a calling Activity is
        // finished after a successful login.
        login(
            UrlConfigManager.baseUrl, loginQuest, needLoading, true,
            resultAction, errorAction
        )
    }

    /** 登录请求 */
    fun login(
        host: String,
        loginQuest: LoginRequestBean,
        needLoading: Boolean = true,
        resultFinish: Boolean,
        resultAction: (LoginResult) -> Unit = {},
        errorAction: (String) -> Unit = {}
    ) {
        // The loading message is shown only when needLoading is true; callers doing silent
        // re-logins pass false.
        if (needLoading) {
            "请求中...".with()
        }
        // The device id always overwrites any clientUid the caller set on the bean.
        loginQuest.clientUid = SystemUtil.getDeviceId(BaseApplication.getInstance())
        // Only username logins have their password encrypted. The bean is changed in place, so
        // afterwards the caller's object holds the encrypted value, not the typed one.
        if (loginQuest.loginType == LoginType.USERNAME.type) {
            loginQuest.password = SpeechKeyUtil.getEncryptConfig(loginQuest.password)
        }
        // Success and failure both arrive through callbacks. A body that parses to null is
        // reported through errorAction, just like a transport error.
        post("$host/comi/api/auth/login", loginQuest, { result ->
            val loginResult: LoginResult? =
                gson.fromJson(result, LoginResult::class.java)
            if (loginResult != null) {
                // The caller's resultAction runs first, before toasts, preference writes, token
                // storage and navigation, so at that moment the new tokens are not yet stored.
                resultAction(loginResult)
                // With no successMessage, the verify toast appears when extra is null or when
                // totalUsageCount is exactly 0. For example, extra with totalUsageCount 5, or with
                // a null count, shows no toast.
                if (loginQuest.successMessage.isEmpty()) {
                    if (loginResult.extra != null) {
                        val totalUsageCount = loginResult.extra!!.totalUsageCount
                        if (totalUsageCount != null && totalUsageCount == 0) {
                            ToastUtil.showToast(R.string.verify_success)
                        }
                    } else {
                        ToastUtil.showToast(R.string.verify_success)
                    }
                } else {
                    // With a successMessage, a username login moves baseUrl back to the default
                    // server when one exists, and clear_token is set to false for every login
                    // type.
                    if (loginQuest.loginType == LoginType.USERNAME.type) {
                        val serverInfo = ServerInfoManager.getDefaultServerInfo()
                        if (serverInfo != null) {
                            UrlConfigManager.baseUrl = serverInfo.fullUrl
                        }
                    }
                    spUtil.put("clear_token", false)
                }
                // Each known login type stores its own SPUtil constant. Only USERNAME also keeps
                // the account name, and only SMS_AUTH keeps the phone. Any other type stores
                // nothing.
                when (loginQuest.loginType) {
                    LoginType.MOBILE.type -> {
                        spUtil.saveLoginType(SPUtil.LOGIN_ONE_KEY)
                    }
                    LoginType.USERNAME.type -> {
                        spUtil.saveLoginType(SPUtil.LOGIN_ACCOUNT)
                        spUtil.saveAccount(loginQuest.loginName)
                    }
                    LoginType.SEED.type -> {
                        spUtil.saveLoginType(SPUtil.LOGIN_QR_CODE)
                    }
                    LoginType.SMS_AUTH.type -> {
                        spUtil.saveLoginType(SPUtil.LOGIN_SMS)
                        spUtil.savePhone(loginQuest.loginName)
                    }
                }

                // The tokens go under the keys accessToken and refreshToken; logoutReq later
                // clears this store.
                JetpackSecurityUtil.getInstance(context, "").saveData(
                    "accessToken",
                    loginResult.doubleToken.accessToken
                )
                JetpackSecurityUtil.getInstance(context, "").saveData(
                    "refreshToken",
                    loginResult.doubleToken.refreshToken
                )
                // A non-empty successMessage is passed on to MainActivity as the showMessage
                // extra.
                val intent = Intent(context, MainActivity::class.java)
                if (loginQuest.successMessage.isNotEmpty()) {
                    intent.putExtra("showMessage", loginQuest.successMessage)
                }
                // Guest mode is turned on only when extra carries both counts. For example,
                // remaining 3 and total 10 become the experienceTimes and totalExperienceTimes
                // extras and isGuestMode true; if either count is null, isGuestMode is false and
                // no counts are sent.
                if (loginResult.extra != null && loginResult.extra!!.remainingUsageCount != null
                    && loginResult.extra!!.totalUsageCount != null
                ) {
                    intent.putExtra(
                        "experienceTimes", loginResult.extra!!.remainingUsageCount!! as Serializable
                    )
                    intent.putExtra(
                        "totalExperienceTimes",
                        loginResult.extra!!.totalUsageCount!! as Serializable
                    )
                    spUtil.put("isGuestMode", true)
                } else {
                    spUtil.put("isGuestMode", false)
                }
                // MainActivity is started before the caller is finished, so the task does not go
                // through a state with no activity.
                context.startActivity(intent)
                // A non-Activity context, or resultFinish false, leaves the calling screen open.
                if (context is Activity && resultFinish) {
                    context.finish()
                }
            } else {
                errorAction("登录返回失败!")
            }
        }, { _, message ->
            errorAction(message.orEmpty())
        })
    }

    /**
     * 说明：获取验证码
     * @param phoneNum 手机号
     * @param resultAction 请求成功以后回调：提示
     */
    fun getSMSCode(phoneNum: String, resultAction: (String) -> Unit) {
        "请求中...".with()
        // The second argument is the fixed value "comi". Failures are dropped, so resultAction
        // only ever sees a successful body.
        val bean = SMSCodeReq(phoneNum, "comi")
        bean.clientUid = SystemUtil.getDeviceId(context)
        post(
            "${UrlConfigManager.baseUrl}/comi/api/auth/send-code", bean,
            { resultAction(it.orEmpty()) }, { _, _ -> }
        )
    }

    /**
     * 说明：退出请求
     * @param result 请求结束以后回调：是否成功，提示
     */
    fun logoutReq(result: (Boolean, String) -> Unit = { _, _ -> }) {
        "请求中...".with()
        // Push is unbound before the request is sent, so it stays unbound even if the server call
        // fails.
        UnionPushManager.unBindPush(context)
        get(UrlConfigManager.getFullUrl("logout", context), null, { _ ->
            Log.d("LoginPlugin", "退出成功")
            // Both outcomes run the same local teardown: reset baseUrl, report the result, clear
            // the secure store, open LoadActivity and call backToLogin. A failed server logout
            // still logs the user out on the device.
            val serverInfo = ServerInfoManager.getDefaultServerInfo()
            if (serverInfo != null) {
                UrlConfigManager.baseUrl = serverInfo.fullUrl
            }
            // The callback runs before the stored tokens are cleared.
            result.invoke(true, "")
            JetpackSecurityUtil.getInstance(context).clear()
            context.startActivity(Intent(context, LoadActivity::class.java))
            BaseApplication.getInstance().backToLogin()
        }, { _, errorMessage ->
            val serverInfo = ServerInfoManager.getDefaultServerInfo()
            if (serverInfo != null) {
                UrlConfigManager.baseUrl = serverInfo.fullUrl
            }
            result.invoke(false, errorMessage.orEmpty())
            JetpackSecurityUtil.getInstance(context).clear()
            context.startActivity(Intent(context, LoadActivity::class.java))
            BaseApplication.getInstance().backToLogin()
        })
    }

    /**
     * 说明： 意见反馈
     * @param question 问题
     * @param contact 联系方式
     */
    fun feedbackReq(
        question: String,
        contact: String,
        success: () -> Unit,
        failed: (String) -> Unit
    ) {
        "请求中...".with()
        // The endpoint comes from the named URL table, not from baseUrl, and it needs the context
        // to resolve.
        post(
            UrlConfigManager.getFullUrl("feedback", context), FeedbackReq(question, contact),
            { success() }, { _, message -> failed(message.orEmpty()) }
        )
    }

    /**
     * 说明：修改个人设置
     */
    fun personalSetting(k: String, v: String, success: () -> Unit, failed: (String) -> Unit) {
        // Sends a one-key JSON object such as {"k":"v"} as a raw string, without mapping the
        // response.
        val postJson = JSONObject()
        postJson.put(k, v)
        postWithoutResult(
            UrlConfigManager.getFullUrl("personalSetting", context), postJson.toString(),
            { success() }, { _, message -> failed(message.orEmpty()) }
        )
    }

    /**
     * 说明：获取个人设置
     */
    fun getPersonalSetting(k: String, success: (String) -> Unit, failed: (String) -> Unit) {
        get(
            UrlConfigManager.getFullUrl("getPersonalSetting", context),
            null, { success(JSONObject(it).optString(k)) }, { _, message -> failed(message.orEmpty()) }
        )
    }

    // 修改密码模块

    /**
     * 是否能修改密码
     */
    fun canModifyPassword(resultAction: (Boolean, String) -> Unit) {
        // data must be exactly the string "true" to report true; null or any other value reports
        // false, along with the message.
        getFullReturn(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/canUseResetPwd",
            null, { _, data, message -> resultAction(data == "true", message.orEmpty()) }
        )
    }

    /**
     * Unlike the other recovery calls, this one forwards the failure code, so callers can branch
     * on it. The extra false argument selects a different post overload.
     */
    fun canModifyPasswordWithoutToken(
        loginName: String,
        verifyCode: String,
        successAction: (String) -> Unit,
        failedAction: (Int, String) -> Unit
    ) {
        post(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/checkLoginName",
            SendMobileSMS(loginName, verifyCode), false,
            { successAction(it.orEmpty()) },
            { code, message -> failedAction(code, message.orEmpty()) }
        )
    }

    /**
     * Success is reported as code 0 with the body; failures report the server code through the
     * same callback.
     */
    fun verifyImgCode(verifyCode: String, resultAction: (Int, String) -> Unit) {
        post(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/phoneLogin/phoneCode/validateImgEqual",
            true, VerifyCodeReq(verifyCode), false,
            { resultAction(0, it.orEmpty()) },
            { code, message -> resultAction(code, message.orEmpty()) }
        )
    }

    /**
     * 检测原密码是否正确
     * @param password String 原密码
     * @param successAction 校验成功以后回调
     */
    fun verifyOldPassword(password: String, successAction: (String) -> Unit) {
        // The old password is sent as given, with none of the encryption that login applies.
        // Failures are silent.
        post(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/validateOldPwd",
            VerifyOldPwdReq(password), { successAction(it.orEmpty()) },
            { _, _ -> }
        )
    }

    /**
     * With no token the URL has no query; otherwise the token is appended to the query as-is,
     * without URL encoding.
     */
    fun modifyPassword(
        req: ResetPasswordReq,
        token: String,
        successAction: (String) -> Unit
    ) {
        post(
            if (token == "") {
                "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/resetPassword"
            } else {
                "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/resetPassword?token=$token"
            },
            req, { successAction(it.orEmpty()) }, { _, _ -> }
        )
    }

    /**
     * The rd timestamp makes each URL different, so responses are not reused from a cache. The
     * response is discarded.
     */
    fun getVerifyImg() {
        get(
            "${UrlConfigManager.baseUrl}/comi/rentedex/verifyCodeImage.jpg?rd=${System.currentTimeMillis()}",
            null, { }, { _, _ -> }
        )
    }

    /**
     * postFullReturn exposes the status code; the data part is dropped and only the code and
     * message reach the caller.
     */
    fun checkEmailAvailable(loginName: String, successAction: (Int, String) -> Unit) {
        postFullReturn(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/canUseEmailForMobile",
            LoginName(loginName)
        ) { code, _, message -> successAction(code, message.orEmpty()) }
    }

    /**
     * Same shape as checkEmailAvailable, aimed at the SMS-for-mobile check.
     */
    fun checkMobileAvailable(loginName: String, successAction: (Int, String) -> Unit) {
        postFullReturn(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/canUseSMSForMobile",
            LoginName(loginName)
        ) { code, _, message -> successAction(code, message.orEmpty()) }
    }

    /**
     * Returns the raw body text; failures produce no callback.
     */
    fun getEmailAddress(loginName: String, successAction: (String) -> Unit) {
        post(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/getEmailByLoginName",
            LoginName(loginName), { successAction(it.orEmpty()) }, { _, _ -> }
        )
    }

    /**
     * Returns the raw body text; failures produce no callback.
     */
    fun getMobileNumber(loginName: String, successAction: (String) -> Unit) {
        post(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/getTelNumByLoginName",
            LoginName(loginName), { successAction(it.orEmpty()) }, { _, _ -> }
        )
    }

    /**
     * token and type travel in the query string, while loginName and verifyCode go in the JSON
     * body.
     */
    fun sendSmsCode(
        type: String,
        token: String,
        verifyCode: String,
        loginName: String,
        successAction: (String) -> Unit
    ) {
        post(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/login/send?token=$token&type=$type",
            SendMobileSMS(loginName, verifyCode), { successAction(it.orEmpty()) }, { _, _ -> }
        )
    }

    /**
     * Posts a LoginName body and hands back the raw body text; failures are silent.
     */
    fun getOnceToken(loginName: String, successAction: (String) -> Unit) {
        post(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/getEmailByLoginName",
            LoginName(loginName), { successAction(it.orEmpty()) }, { _, _ -> }
        )
    }

    /**
     * The verification code is part of the path, and token is added to the query only when it is
     * non-empty.
     */
    fun verifyEmailOrMobile(
        type: String,
        token: String,
        loginName: String,
        verifyCode: String,
        successAction: (String) -> Unit
    ) {
        "加载中...".with()
        post(
            if (token == "") {
                "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/login/checkVerificationCode/$verifyCode?type=$type"
            } else {
                "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/login/checkVerificationCode/$verifyCode?type=$type&token=$token"
            },
            VerifyAccount(loginName), { successAction(it.orEmpty()) },
            { _, _ -> }
        )
    }

    /**
     * Comi Builder平台相关信息
     */
    fun getComiServerInfo(successAction: (ComiBuilderResult) -> Unit) {
        get(
            "${UrlConfigManager.baseUrl}/comi/api/biz/about/info", null,
            { result ->
                val comiBuilder =
                    gson.fromJson(result, ComiBuilderResult::class.java)
                // The !! means successAction is only ever given a non-null parse result.
                successAction.invoke(comiBuilder!!)
            }, { _, _ -> }
        )
    }

    /**
     * 获取底部菜单
     */
    fun getBottomMenu(successAction: (List<NavButton>) -> Unit) {
        get(
            "${UrlConfigManager.baseUrl}/comi/api/biz/main/bottom-nav", null,
            { result ->
                successAction.invoke(
                    gson.fromJson(
                        result,
                        object : TypeToken<List<NavButton>>() {}.type
                    )
                )
            }, { _, _ -> }
        )
    }


    /**
     * deviceId and deviceType are declared in the class body. They are filled in at construction
     * and are not constructor parameters, so equals and copy ignore them.
     */
    data class PushReg(
        val id: String,
        val channelId: String,
        val deviceFirm: String,
        val deviceBrand: String,
        val serviceProvider: String
    ) {
        /**
         * Read from the application instance, not from any passed context.
         */
        val deviceId: String = SystemUtil.getDeviceId(BaseApplication.getInstance())
        val deviceType: String = "androidphone"
    }

    /**
     * 注册推送
     */
    fun registerPush(id: String, pushToken: String) {
        // The single main brand value fills deviceFirm, deviceBrand and serviceProvider, and the
        // push token is sent as channelId.
        val brand = DeviceBrandAdapter.getMainBrand()
        post(
            "${UrlConfigManager.baseUrl}/comi/message/channel/create",
            PushReg(id, pushToken, brand, brand, brand),
            { },
            { _, _ -> })
    }

    /**
     * Does not use baseUrl. The host comes from the comi.fallbackUrl system property, or the fixed
     * default when it is unset, so the version check works before any server is configured.
     */
    fun checkVersion(result: (String) -> Unit) {
        get(
            System.getProperty("comi.fallbackUrl", "http://203.0.113.10:6681") + "/comi/api/common/version", null, { result(it.orEmpty()) },
            { _, _ -> }
        )
    }

    /**
     * url不可用，跳转到添加页面
     */
    override fun gotoSetUrl(activity: Activity) {
        // Dismisses any loading dialog first. It then opens the server-add screen through the
        // model's own context; the activity argument is not used.
        LoadingUtil.getInstance().dismissLoading()
        context.startActivity(Intent(context, ServerAddActivity::class.java))
    }

    /**
     * Takes an arbitrary origin, so a server can be probed before it becomes baseUrl. Reachable
     * means true with the body; failure means false with the message.
     */
    fun checkUrl(originUrl: String, result: (Boolean, String) -> Unit) {
        get(
            "$originUrl/comi/api/auth/health_check", null,
            { result(true, it.orEmpty()) }, { _, message -> result(false, message.orEmpty()) }
        )
    }

    /**
     * Request body for bindMobile; the password here is sent without the encryption login applies.
     */
    data class BindMobileReq(
        val mobile: String, val loginName: String,
        val password: String
    )

    /**
     * bindMobile 接口
     * 参数 json: { "mobile", "loginName", "password" }
     */
    fun bindMobile(
        mobile: String,
        userName: String,
        password: String,
        resultAction: (Boolean, String) -> Unit
    ) {
        /**
         * Success and failure share one callback, told apart by the Boolean.
         */
        post(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/password/retrieve/bindMobile",
            BindMobileReq(mobile, userName, password),
            { resultAction(true, it.orEmpty()) }, { _, message -> resultAction(false, message.orEmpty()) }
        )
    }

    /**
     * The raw body is logged before parsing. A parse exception is caught and reported as false
     * with the exception text, so callers always get exactly one result.
     */
    fun fetchEncryptPublicKey(result: (Boolean, String) -> Unit) {
        get(
            "${UrlConfigManager.baseUrl}/comi/rentedex/rest/loginPasswordAlgorithm/encryptionParameters/trans?type=session",
            null, { body ->
                Log.e("#####", "加密方式请求结果$body")
                // A successful parse still passes publicKey to the caller unchecked, even if it is
                // null.
                try {
                    val encryptInfo = gson.fromJson(body, EncryptInfo::class.java)
                    result(true, encryptInfo.publicKey)
                } catch (e: Exception) {
                    result(false, e.message.toString())
                }
            }, { _, message -> result(false, message.orEmpty()) }
        )
    }

    /**
     * Checks against the current global baseUrl.
     */
    fun checkNeedAuthCode(name: String, result: (Boolean) -> Unit) {
        checkNeedAuthCode(UrlConfigManager.baseUrl, name, result)
    }

    /**
     * loginName is put into the query without encoding. Only an exact "true" body needs a captcha;
     * any error reports false, so a failed check lets login go ahead without one.
     */
    fun checkNeedAuthCode(url: String, name: String, result: (Boolean) -> Unit) {
        get(
            "$url/comi/api/biz/coll/check/captcha?loginName=$name",
            null, { body ->
                result(body == "true")
            }, { _, _ ->
                result(false)
            })
    }

    /**
     * Shared body for the login-name check and for sending recovery SMS codes.
     */
    data class SendMobileSMS(
        val loginName: String,
        val verifyCode: String
    )

    /**
     * Body for the image-code check.
     */
    data class VerifyCodeReq(val verifyCode: String)

    /**
     * isBind defaults to "bind", and verifyEmailOrMobile never overrides it.
     */
    data class VerifyAccount(val loginName: String, val isBind: String = "bind")

    /**
     * Body for verifyOldPassword.
     */
    data class VerifyOldPwdReq(val formerpassword: String)

    /**
     * Body shared by the email, mobile and token lookups by login name.
     */
    data class LoginName(val loginName: String)
}
