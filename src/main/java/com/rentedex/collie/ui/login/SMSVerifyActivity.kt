/*
 * Runs the code-entry step of SMS login as its own screen: it reads the phone number from the
 * "phone" extra, starts the resend countdown in initView and sends six-digit codes through
 * mViewModel.loginRequest. Resending goes through mViewModel.getSmsCode, which restarts the
 * countdown on success and closes the screen on failure.
 */
package com.rentedex.collie.ui.login

import android.view.View
import com.rentedex.collie.R
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.databinding.ActivitySmsVerifyBinding
import com.rentedex.collie.model.BaseLoginModel
import com.rentedex.collie.util.LoginType
import com.rentedex.comi.common.view.ToastUtil
import java.util.Timer
import java.util.TimerTask

class SMSVerifyActivity: BaseLoginActivity<ActivitySmsVerifyBinding, BaseLoginModel>() {

    private var timer: Timer? = null
    /**
     * Seconds left before resend is offered; reset to 60 when the countdown ends.
     */
    private var time = 60
    private var phoneNumber = ""

    /**
     * This screen has no privacy zone or consent box, so both overrides return null.
     */
    override fun getPrivacyZone(): Nothing? = null

    override fun initData() {

    }

    override fun initView() {
        ToastUtil.showToast("验证码发送成功")
        phoneNumber = intent.getStringExtra("phone").toString()
        mBinding.numberTips.text = phoneNumber
        mBinding.resendLater.setOnClickListener {
            getSMSCode()
        }
        mBinding.smsVerifyBack.setOnClickListener { finish() }
        mBinding.verifyCodeInput.inputComplete {
            if (it.length == 6) {
                val loginRequest = LoginRequestBean(LoginType.SMS_AUTH.getType())
                loginRequest.loginName = phoneNumber
                loginRequest.verifyCode = it
                // The result callback ignores both values and only clears the entered digits.
                mViewModel.loginRequest(loginRequest) { _, _ ->
                    mBinding.verifyCodeInput.clearInputContent()
                }
            }
        }
        startTimer()
    }

    fun getSMSCode() {
        // The count label appears before the request returns; on error the message is shown and
        // the activity finishes.
        mBinding.secondCount.visibility = View.VISIBLE
        mBinding.resendLater.visibility = View.GONE
        mViewModel.getSmsCode(phoneNumber, {
            ToastUtil.showToast("验证码发送成功")
            startTimer()
        }, { _, errorMessage ->
            ToastUtil.showToast(errorMessage)
            finish()
        })
    }

    // Count down the resend delay once per second
    fun startTimer() {
        // Any running timer is cancelled first. The first tick comes at once and shows 59; on the
        // 60th tick time reaches 0, resets to 60 and the resend link reappears.
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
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

    override fun onDestroy() {
        super.onDestroy()
        timer?.cancel()
        timer = null
    }

    override fun getAuthCheckBox(): Nothing? = null

}
