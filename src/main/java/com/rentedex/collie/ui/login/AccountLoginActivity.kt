/*
 * Signs in with an account and password, with an image verification code when the server asks for
 * one. Text watchers on the three fields call updateETBg to enable or dim the login button. Edits
 * to the username ask loginModel whether a code is needed, which shows or hides the verification
 * area. A login click passes authCheck, and also urlCheck when no default server exists, before
 * handleLogin sends the request through mViewModel. A scanned QR code can supply a server URL, and
 * the permission callbacks lead on to starting the scan.
 */
package com.rentedex.collie.ui.login

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.example.lib_hms_scan.HmsScanManager
import com.rentedex.collie.R
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.databinding.ActivityAccountLoginBinding
import com.rentedex.collie.dialog.BindServerDialog
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.model.BaseLoginModel
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.ui.serverconfig.ServerSetActivity
import com.rentedex.collie.util.LoginType
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.util.SPUtil
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.ImageLoadUtil
import org.json.JSONException
import org.json.JSONObject

class AccountLoginActivity : BaseLoginActivity<ActivityAccountLoginBinding, BaseLoginModel>() {

    val TAG = "LoginActivity"
    private val loginModel = LoginModel(this)
    private var recordName = ""
    private var isPasswordVisible = false
    /**
     * Receives the server URL read from a scanned QR code in onActivityResult.
     */
    private var dialog: BindServerDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getPrivacyZone(): LinearLayout {
        return mBinding.privacyZone
    }

    override fun getAuthCheckBox(): CheckBox {
        return mBinding.cbPrivacyProtection
    }

    override fun initData() {

    }

    override fun initView() {
        initEditTextListener(mBinding.etUsername.edit)
        initEditTextListener(mBinding.etPassword.edit)
        initEditTextListener(mBinding.accountVerifyCode)
        // 115 out of 255 is the dimmed, disabled look; updateETBg uses the same pair of values, so
        // change both places together.
        mBinding.accountBtnLogin.background.alpha = 115
        mBinding.accountBtnLogin.isEnabled = false
        mBinding.accountBack.setOnClickListener {
            finish()
        }
        mBinding.scanQr.setOnClickListener {
            toQrScan()
        }
        mBinding.forgotPassword.setOnClickListener {
            // Without a default server, the user is sent to server setup instead of password
            // recovery.
            if (ServerInfoManager.getDefaultServerInfo() == null) {
                ToastUtil.showToast(R.string.set_server_tips)
                startActivity(Intent(this@AccountLoginActivity, ServerSetActivity::class.java))
            } else {
                startActivity(Intent(this@AccountLoginActivity, FindBackPasswordActivity::class.java))
            }
        }
        mBinding.otherLogin.setOnClickListener {
            showOtherLogon(3)
        }
        mBinding.accountBtnLogin.setOnClickListener {
            // With no default server, login goes ahead only when urlCheck reports true after
            // authCheck passes; with a server set, authCheck alone gates it.
            if (ServerInfoManager.getDefaultServerInfo() == null) {
                authCheck {
                    urlCheck {
                        if (it) {
                            LoadingUtil.getInstance()
                                .showLoading(this@AccountLoginActivity, "登录中...")
                            handleLogin()
                        }
                    }
                }
            } else {
                authCheck {
                    LoadingUtil.getInstance().showLoading(this@AccountLoginActivity, "登录中...")
                    handleLogin()
                }
            }
        }

        mBinding.verifyImgArea.setOnClickListener {
            loadVerifyImg()
        }
        //上次登录方式为 4 时回填账号
        val account: String = spUtil.getAccount()
        // The default LOGIN_ONE_KEY means nothing is refilled on first launch; only a stored
        // LOGIN_ACCOUNT refills the username.
        val loginType: Int = spUtil.getValue(SPUtil.LOGIN_TYPE, SPUtil.LOGIN_ONE_KEY)
        if (loginType == SPUtil.LOGIN_ACCOUNT) {
            checkIsNeedAuthCode(account)
            // setText fires the username watcher, which runs the verification-code query again
            // with the trimmed text.
            mBinding.etUsername.setText(account)
            recordName = account
        }
    }

    /**
     * Asks loginModel whether this account needs a verification code, then applies the answer to
     * the verification area and the login button.
     */
    fun checkIsNeedAuthCode(name: String) {
        loginModel.checkNeedAuthCode(name) { needAuthCode ->
            val needAuth = mBinding.accountLoginVerify.isVisible
            mBinding.accountLoginVerify.isVisible = needAuthCode
            if (needAuthCode) {
                if (!needAuth) loadVerifyImg()
            } else {
                // handleLogin always sends this field, so hiding the area clears it to keep a
                // stale code out of the next request.
                mBinding.accountVerifyCode.setText("")
            }
            // The visibility of the verification area is part of the enable rule, so the button
            // state must be worked out again.
            updateETBg()
        }
    }

    override fun onResume() {
        super.onResume()
        // The extra defaults to true, so the back button is hidden only when a caller passes false
        // explicitly.
        if (!intent.getBooleanExtra("isShowPrivacy", true)) {
            mBinding.accountBack.visibility = View.GONE
        }
    }


    fun onBackPressed(v: View) {
        finish()
    }

    /**
     * 管理输入行为
     */
    private fun initEditTextListener(editText: EditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Every edit in any of the three fields re-evaluates the button, and each username
            // keystroke also sends a new verification-code query.
            override fun afterTextChanged(p0: Editable?) {
                updateETBg()
                if (editText == mBinding.etUsername.edit) {
                    //账号变化时查询是否需要输入验证码
                    checkIsNeedAuthCode(mBinding.etUsername.text.toString().trim())
                }
            }
        })
    }

    /**
     * The button is enabled only when the username and password are non-empty and, while the
     * verification area is visible, the code is not blank; for example, username "a", password "b"
     * and a visible code of "  " leaves it disabled.
     */
    fun updateETBg() {
        val flag =
            !TextUtils.isEmpty(mBinding.etPassword.text.toString()) && !TextUtils.isEmpty(
                mBinding.etUsername.text.toString()
            )
        if (if (mBinding.accountLoginVerify.isVisible && mBinding.accountVerifyCode.text.toString()
                .isBlank()
        ) false else flag
        ) {
            mBinding.accountBtnLogin.background.alpha = 255
            mBinding.accountBtnLogin.isEnabled = true
        } else {
            mBinding.accountBtnLogin.background.alpha = 115
            mBinding.accountBtnLogin.isEnabled = false
        }
    }

    /**
     * Shows the spinner and hides refresh while loading. The first callback hides both, and the
     * second shows refresh so a tap on verifyImgArea can retry.
     */
    fun loadVerifyImg() {
        //从服务器加载验证码图片
        mBinding.verifyLoading.isVisible = true
        mBinding.refresh.isVisible = false
        val verifyImgUrl =
            "${UrlConfigManager.baseUrl}/comi/rentedex/verifyCodeImage.jpg?rd=${System.currentTimeMillis()}"
        ImageLoadUtil.loadImageToView(
            verifyImgUrl,
            mBinding.verifyCodeImg,
            this@AccountLoginActivity,
            {
                mBinding.verifyLoading.isVisible = false
                mBinding.refresh.isVisible = false
            }) {
            mBinding.verifyLoading.isVisible = false
            mBinding.refresh.isVisible = true
        }
    }

    /**
     * 使用账号密码发起登录
     */
    internal fun handleLogin() {
        val account = mBinding.etUsername.text.toString().trim()
        val password = mBinding.etPassword.text.toString().trim()
        val loginRequestBean = LoginRequestBean(account, password, LoginType.USERNAME.type)
        loginRequestBean.verifyCode =
            mBinding.accountVerifyCode.text.toString().trim()
        // The message is toasted for every result code, not only for failures.
        mViewModel.loginRequest(loginRequestBean) { code, message ->
            ToastUtil.showToast(message)
            // Code 503 reveals the verification area with a fresh image. Clearing the old input
            // fires its watcher, which disables the button until a new code is typed.
            if (code == 503) {
                //需要验证码时显示验证码
                mBinding.accountLoginVerify.isVisible = true
                loadVerifyImg()
                mBinding.accountVerifyCode.setText("")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 is handled, which is the code passed to doScan when a scan is
        // started.
        if (data != null && requestCode == 1) {
            val scannedText = HmsScanManager.getBackData(data)
            if (!TextUtils.isEmpty(scannedText)) {
                // Only scanned text containing "url" is parsed; text that is not a JSON object shows
                // qr_code_invalid. Its url field goes to the server dialog, and nothing happens
                // when no dialog is set.
                if (scannedText?.contains("url") == true) {
                    try {
                        val url = JSONObject(scannedText).optString("url")
                        dialog?.setServer(url)
                    } catch (e: JSONException) {
                        ToastUtil.showToast(R.string.qr_code_invalid)
                    }
                } else {
                    ToastUtil.showToast(R.string.qr_code_invalid)
                }
            }
        }

    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionUtil decides which callback runs. Grants are dispatched on the request code,
        // and denials are ignored.
        PermissionUtil.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults,
            object : PermissionUtil.PermissionResultCallback {
                override fun onPermissionsGranted(grantedPermissions: List<String>) {
                    when (requestCode) {
                        1001 -> {
                            // On Android 13 (TIRAMISU) and later, media-image permission is
                            // requested; older versions request storage instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                //申请多媒体权限
                                PermissionUtil.requestPermission(
                                    this@AccountLoginActivity,
                                    PermissionTypeEnum.IMAGES
                                )
                            } else {
                                //申请文件读写权限
                                PermissionUtil.requestPermission(
                                    this@AccountLoginActivity,
                                    PermissionTypeEnum.STORAGE
                                )
                            }
                        }

                        1003, 1004 -> {
                            // Starts the scanner with request code 1, and its result comes back in
                            // onActivityResult.
                            HmsScanManager.doScan(this@AccountLoginActivity, 1)
                        }
                    }
                }

                override fun onPermissionsDenied(deniedPermissions: List<String>) {

                }
            })
    }

}
