/*
 * Runs a two-step SMS login on one screen. The phone page takes an 11-character number, then
 * getSMSCode requests a code and swaps in the verify page, where six digits are sent to
 * LoginModel.login. The shared time counter drives the resend countdown and blocks new requests
 * until it is back at 60. onBackPressed uses the phone page's visibility to decide between
 * returning to the number step and closing.
 */
package com.rentedex.collie.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.rentedex.collie.R
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.databinding.ActivitySmsLoginBinding
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.collie.model.BaseLoginModel
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.ui.serverconfig.ServerAddActivity
import com.rentedex.collie.util.LoginType
import com.rentedex.collie.util.SPUtil
import com.rentedex.comi.common.utils.isMobileNumber
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager
import java.util.Timer
import java.util.TimerTask

class SMSLoginActivity : BaseLoginActivity<ActivitySmsLoginBinding, BaseLoginModel>() {

    private val loginModel = LoginModel(this)

    private val zoneCode = "+86"
    private var phoneNumber = ""
    /**
     * Seconds left before a resend; 60 means idle, so getSMSCode treats any other value as a
     * countdown in progress.
     */
    var time = 60
    var timer: Timer? = null

    override fun initData() {
        // The extra defaults to true, so the back control stays visible unless a caller passes
        // false.
        val showPrivacy = intent.getBooleanExtra("isShowPrivacy", true)
        if (!showPrivacy) mBinding.smsBack.visibility = View.GONE
    }

    override fun initView() {
        // Submit starts dimmed and disabled; the watcher below enables it only at exactly 11
        // characters.
        mBinding.submit.alpha = 0.45f
        mBinding.submit.isEnabled = false
        mBinding.mobileNumber.requestFocus()
        mBinding.resendLater.setOnClickListener { getSMSCode() }
        mBinding.scanQr.setOnClickListener { toQrScan() }
        mBinding.mobileNumber.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                phoneNumber = s.toString()
                val submitBtn = mBinding.submit
                if (phoneNumber.length == 11) {
                    submitBtn.alpha = 1f
                    submitBtn.isEnabled = true
                } else {
                    submitBtn.alpha = 0.45f
                    submitBtn.isEnabled = false
                }
            }
        })
        // Only a full six-digit code triggers login; the callback handed to login clears the
        // entered digits.
        mBinding.verifyCodeInput.inputComplete {
            if (it.length == 6) {
                val loginRequest = LoginRequestBean(LoginType.SMS_AUTH.getType())
                loginRequest.loginName = phoneNumber
                loginRequest.verifyCode = it
                loginModel.login(loginRequest, true) {
                    mBinding.verifyCodeInput.clearInputContent()
                }
            }
        }
        mBinding.submit.setOnClickListener {
            // Without saved server info, a dialog lets the user go on to the code request anyway
            // or open ServerAddActivity instead.
            if (ServerInfoManager.isSavedServerInfo()) {
                authCheck { getSMSCode() }
            } else {
                CommonDialog(this, "绑定协同", "您暂未绑定服务器信息，登录会进入体验模式，现在绑定吗？")
                    .setLeftText("暂不绑定")
                    .setLeftClick { authCheck { getSMSCode() } }
                    .setRightText("去绑定")
                    .setRightClick {
                        startActivity(Intent(this, ServerAddActivity::class.java))
                    }.show()
            }
        }
        findViewById<View>(R.id.other_login).setOnClickListener {
            showOtherLogon(5)
        }

        // The watcher is already attached, so prefilling a saved 11-character phone also enables
        // submit. The phone is restored only when the stored login type, defaulting to
        // LOGIN_ONE_KEY, equals LOGIN_SMS.
        val phone = spUtil.getPhone()
        if (spUtil.getValue(SPUtil.LOGIN_TYPE, SPUtil.LOGIN_ONE_KEY) == SPUtil.LOGIN_SMS) {
            mBinding.mobileNumber.setText(phone)
        }
    }

    override fun getAuthCheckBox(): CheckBox = mBinding.cbPrivacyProtection

    override fun getPrivacyZone(): LinearLayout = mBinding.privacyZone

    fun getSMSCode() {
        // Format check first, then the rate gate: while a countdown runs, time is between 1 and
        // 59, so a second request is refused.
        if (!isMobileNumber(phoneNumber)) {
            ToastUtil.showToast("手机号无效")
            return
        }
        if (time != 60) {
            ToastUtil.showToast("操作频繁")
            return
        }
        // Only a successful request switches to the verify page; focus moves to the code input in
        // a 50 ms post.
        loginModel.getSMSCode(phoneNumber) {
            ToastUtil.showToast("验证码发送成功")
            mBinding.bg.visibility = View.GONE
            mBinding.phoneNumberPage.visibility = View.GONE
            mBinding.verifyPage.visibility = View.VISIBLE
            mBinding.secondCount.visibility = View.VISIBLE
            mBinding.resendLater.visibility = View.GONE
            getPrivacyZoneView()?.visibility = View.GONE
            mBinding.smsBack.visibility = View.VISIBLE
            mBinding.scanQr.visibility = View.GONE
            mBinding.setServer.visibility = View.GONE
            mBinding.verifyPage.postDelayed({ mBinding.verifyCodeInput.focus() }, 50)
            mBinding.numberTips.text = "$zoneCode $phoneNumber"

            // Count down the resend delay once per second
            timer?.cancel()
            timer = Timer()
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    // TimerTask runs off the main thread, so the view updates and the change to
                    // time are posted to the UI thread.
                    runOnUiThread {
                        time--
                        mBinding.secondCount.text = String.format(getString(R.string.resend_later), time.toString())
                        if (time == 0) {
                            time = 60
                            timer?.cancel()
                            mBinding.secondCount.visibility = View.GONE
                            mBinding.resendLater.visibility = View.VISIBLE
                        }
                    }

                }
            }, 0, 1000)
        }
    }

    override fun onBackPressed() {
        // A hidden phone page means the verify step is showing, so back restores the number step
        // instead of closing.
        if (mBinding.phoneNumberPage.visibility == View.GONE) {
            mBinding.bg.visibility = View.VISIBLE
            mBinding.phoneNumberPage.visibility = View.VISIBLE
            mBinding.verifyCodeInput.clearText()
            mBinding.verifyPage.visibility = View.GONE
            mBinding.secondCount.visibility = View.VISIBLE
            mBinding.resendLater.visibility = View.GONE
            getPrivacyZoneView()?.visibility = View.VISIBLE
            mBinding.scanQr.visibility = View.VISIBLE
            mBinding.setServer.visibility = View.VISIBLE
            mBinding.smsBack.visibility = if (getShowPrivacy()) View.VISIBLE else View.INVISIBLE
        } else {
            finish()
        }
    }

    fun smsBack(view: View) {
        // Gives the on-screen back the same two-step behaviour as the system back key.
        onBackPressed()
    }

    override fun onDestroy() {
        // Stops ticks so no posted update touches views after the activity is gone.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }
}
