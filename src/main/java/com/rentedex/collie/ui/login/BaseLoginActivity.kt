package com.rentedex.collie.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.cmic.gen.sdk.auth.GenAuthnHelper
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.bean.LoginResult
import com.rentedex.collie.dialog.ConfirmSpannableDialog
import com.rentedex.collie.model.BaseLoginModel
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.util.LoginType
import com.rentedex.collie.util.SPUtil
import com.rentedex.collie.view.view.BottomLoginMenuDialog
import com.rentedex.collie.view.view.PhoneLoginView
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.utils.JetpackSecurityUtil
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.UrlConfigManager
import java.lang.reflect.ParameterizedType

/**
 * Base of the login screens: inflates VB through its static inflate, holds the shared
 * BaseLoginModel, asks for privacy consent before a login (authCheck) and, once loginResult
 * arrives, stores the tokens and opens MainActivity.
 */
abstract class BaseLoginActivity<VB : ViewBinding, VM : BaseLoginModel> : BaseActivity() {

    lateinit var mBinding: VB
    lateinit var mViewModel: VM
    val spUtil: SPUtil by lazy { SPUtil(this) }

    abstract fun getPrivacyZone(): LinearLayout?
    abstract fun getAuthCheckBox(): CheckBox?
    abstract fun initData()
    abstract fun initView()

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val types = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments
        mBinding = (types[0] as Class<*>).getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, layoutInflater) as VB
        mViewModel = ViewModelProvider(this)[types[1] as Class<VM>]
        setContentView(mBinding.root)
        mViewModel.loginResult.observe(this) { onLoginResult(it) }
        initData()
        initView()
    }

    /** A null result is a failed request: the error was already shown. */
    private fun onLoginResult(result: LoginResult?) {
        LoadingUtil.getInstance().dismissLoading()
        if (result == null) return
        val secure = JetpackSecurityUtil.getInstance(this, "")
        secure.saveData("accessToken", result.doubleToken.accessToken)
        secure.saveData("refreshToken", result.doubleToken.refreshToken)
        val intent = Intent(this, MainActivity::class.java)
        if (mViewModel.successMessage.isNotEmpty()) intent.putExtra("showMessage", mViewModel.successMessage)
        val extra = result.extra
        val guest = extra?.remainingUsageCount != null && extra.totalUsageCount != null
        if (guest) {
            intent.putExtra("experienceTimes", extra!!.remainingUsageCount!!)
            intent.putExtra("totalExperienceTimes", extra.totalUsageCount!!)
        }
        spUtil.put("isGuestMode", guest)
        startActivity(intent)
        finish()
    }

    fun getPrivacyZoneView(): LinearLayout? = getPrivacyZone()

    /** False only when the caller passed isShowPrivacy=false (backToLogin does). */
    fun getShowPrivacy(): Boolean = intent.getBooleanExtra("isShowPrivacy", true)

    /** Runs action once the privacy box is ticked, or after the consent dialog is confirmed. */
    fun authCheck(action: () -> Unit) {
        val box = getAuthCheckBox()
        if (box == null || box.isChecked) {
            action()
        } else {
            ConfirmSpannableDialog(this, null) {
                box.isChecked = true
                action()
            }.show()
        }
    }

    /** Probes the current server with the health check; false leaves the user on this screen. */
    fun urlCheck(result: (Boolean) -> Unit) {
        LoginModel(this).checkUrl(UrlConfigManager.baseUrl) { ok, _ ->
            if (!ok) ToastUtil.showToast(com.rentedex.collie.R.string.set_server_tips)
            result(ok)
        }
    }

    /** Scan-to-login runs in DelegateActivity (camera, scan, save the server, seed login). */
    fun toQrScan() {
        startActivity(Intent(this, DelegateActivity::class.java))
    }

    /** methods: BottomLoginMenuDialog flags of the other ways to offer on this screen. */
    fun showOtherLogon(methods: Int) {
        BottomLoginMenuDialog(this, methods) { it?.let { method -> loginOtherWay(this, method) } }.show()
    }

    fun goLoginAuthPage() {
        oneClickLogin(this)
    }
}

/**
 * One-click login: the carrier SDK's auth page with PhoneLoginView's header; its token logs in as
 * MOBILE through LoginModel, which stores the tokens, opens MainActivity and finishes host.
 * onFailed runs when the SDK gives no token.
 */
fun oneClickLogin(host: FragmentActivity, onFailed: () -> Unit = {}) {
    val helper = GenAuthnHelper.getInstance(host)
    val listener = PhoneLoginView.addHeader(host, "", helper, 0, { loginOtherWay(host, it) }) { token ->
        LoginModel(host).login(LoginRequestBean(token, LoginType.MOBILE.type))
    }
    // The app id and key of the carrier SDK are not in the tree.
    helper.loginAuth("", "") { code, json ->
        listener.onGetTokenComplete(code, json)
        if (json?.optString("resultCode") != "103000") onFailed()
    }
}

/** The choices of the "other login" menu. */
fun loginOtherWay(host: FragmentActivity, method: BottomLoginMenuDialog.LoginMethod) {
    when (method) {
        BottomLoginMenuDialog.LoginMethod.ONE_KEY -> oneClickLogin(host)
        BottomLoginMenuDialog.LoginMethod.SMS -> host.startActivity(Intent(host, OtherLoginActivity::class.java)
            .putExtra("type", OtherLoginActivity.LOGIN_TYPE_SMS).putExtra("canGoBack", true))
        BottomLoginMenuDialog.LoginMethod.QR_CODE -> host.startActivity(Intent(host, DelegateActivity::class.java))
    }
}
