/*
 * Runs a login screen with two modes, SMS code and username/password, each in its own layout. The
 * `type` field records which layout is showing, and every place that swaps visibility also updates
 * it. In SMS mode, an 11-character phone number enables submit. Submitting goes through the
 * server-info check and the inherited `authCheck`, then `getSMSCode`, which throttles the request
 * and opens `SMSVerifyActivity` on success. In account mode, filling both fields enables the login
 * button, which after the same checks shows a loader and passes a `LoginRequestBean` to the view
 * model.
 */
package com.rentedex.collie.ui.login

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import com.rentedex.collie.R
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.databinding.ActivityOtherLoginBinding
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.collie.model.BaseLoginModel
import com.rentedex.collie.ui.serverconfig.ServerAddActivity
import com.rentedex.collie.util.LoginType
import com.rentedex.collie.view.view.ClearAbleEditText
import com.rentedex.collie.util.SPUtil
import com.rentedex.comi.common.utils.isMobileNumber
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager

class OtherLoginActivity : BaseLoginActivity<ActivityOtherLoginBinding, BaseLoginModel>() {

    /**
     * Copy of the mobile field, refreshed on every edit; `getSMSCode` validates it and hands it to
     * `SMSVerifyActivity`.
     */
    private var phoneNumber: String = ""
    /**
     * Starts as SMS and is overwritten from the intent in `initView`; the back button reads it to
     * decide between closing and switching layouts.
     */
    var type: Int = LOGIN_TYPE_SMS
    var canGoBack = false
    /**
     * Time in milliseconds of the last SMS request; together with `sendPhoneNumber` it blocks a
     * repeat send to the same number within 60000 ms.
     */
    var timeTag = 0L
    var sendPhoneNumber = ""

    companion object {
        const val LOGIN_TYPE_SMS = 0x1002
        const val LOGIN_TYPE_ACCOUNT = 0x1003
    }

    override fun getPrivacyZone(): LinearLayout {
        return mBinding!!.privacyZone
    }

    override fun getAuthCheckBox(): CheckBox {
        return mBinding!!.cbPrivacyProtection
    }

    override fun initData() {
    }

    override fun initView() {
        // A missing extra falls back to SMS mode.
        type = intent.getIntExtra("type", LOGIN_TYPE_SMS)
        if (type == LOGIN_TYPE_SMS) {
            mBinding?.smsLoginType?.visibility = View.VISIBLE
            mBinding?.accountLoginType?.visibility = View.GONE

            val phone = spUtil.getPhone()
            // The stored number is prefilled only if the last saved login type was SMS; when no
            // type is stored, the default `LOGIN_ONE_KEY` never matches, so nothing is prefilled.
            if (spUtil.getValue(SPUtil.LOGIN_TYPE, SPUtil.LOGIN_ONE_KEY) == SPUtil.LOGIN_SMS) {
                mBinding?.mobileNumber?.setText(phone)
            }
        } else {
            mBinding?.smsLoginType?.visibility = View.GONE
            mBinding?.accountLoginType?.visibility = View.VISIBLE

            val accountName = spUtil.getAccount()
            if (spUtil.getValue(SPUtil.LOGIN_TYPE, SPUtil.LOGIN_ONE_KEY) == SPUtil.LOGIN_ACCOUNT) {
                mBinding?.etUsername?.setText(accountName)
            }
        }

        canGoBack = intent.getBooleanExtra("canGoBack", false)

        // In account mode, back returns to the SMS layout instead of closing, so leaving from
        // account mode takes two presses.
        with(mBinding!!.otherLoginBack) {
            setOnClickListener {
                if (type == LOGIN_TYPE_SMS) {
                    finish()
                } else {
                    mBinding!!.accountLoginType.visibility = View.GONE
                    mBinding!!.smsLoginType.visibility = View.VISIBLE
                    type = LOGIN_TYPE_SMS
                }
            }
        }
        mBinding!!.switchToAccount.setOnClickListener {
            switchToAccountLogin()
        }

        mBinding!!.otherSmsLogin.setOnClickListener {
            switchToSmsLogin()
        }
        mBinding?.mobileNumber?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                phoneNumber = s.toString()
                val view = mBinding?.submit
                // Only the length is checked here; `getSMSCode` checks the format with
                // `isMobileNumber`, so 11 non-numeric characters enable the button but are
                // rejected on tap.
                if (phoneNumber.length == 11) {
                    view?.alpha = 1f

                    view?.isEnabled = true
                } else {
                    view?.alpha = 0.45f
                    view?.isEnabled = false
                }
            }
        })
        mBinding!!.submit.setOnClickListener {
            // Without saved server info, a dialog lets the user request a code anyway or open
            // `ServerAddActivity` first.
            if (ServerInfoManager.isSavedServerInfo()) {
                authCheck {
                    getSMSCode()
                }

            } else {
                CommonDialog(this, "绑定企业服务", "您暂未绑定服务器信息，登录会进入体验模式，现在绑定吗？")
                    .setLeftText("暂不绑定")
                    .setLeftClick {
                        authCheck {
                            getSMSCode()
                        }

                    }
                    .setRightText("去绑定")
                    .setRightClick {
                        startActivity(Intent(this, ServerAddActivity::class.java))
                    }
                    .show()
            }
        }

        mBinding!!.toOneKeyLogin.setOnClickListener {
            goLoginAuthPage()
        }

        initEditTextListener(mBinding!!.etUsername)
        initEditTextListener(mBinding!!.etPassword)
        // Sets the disabled look up front, because `updateETBg` only runs once a field changes;
        // 115 matches its disabled branch.
        mBinding?.accountBtnLogin?.background?.alpha = 115
        mBinding?.accountBtnLogin?.isEnabled = false
        mBinding?.scanQr?.setOnClickListener {
            toQrScan()
        }

        mBinding!!.forgotPassword.setOnClickListener {
            if (ServerInfoManager.isSavedServerInfo()) {
                startActivity(Intent(this@OtherLoginActivity, FindBackPasswordActivity::class.java))
            } else {
                ToastUtil.showToast(R.string.set_server_tips)
                startActivity(Intent(this@OtherLoginActivity, ServerAddActivity::class.java))
            }
        }

        mBinding!!.accountBtnLogin.setOnClickListener {
            // Unlike SMS submit, account login offers no way to continue without server info.
            if (!ServerInfoManager.isSavedServerInfo()) {
                ToastUtil.showToast(R.string.set_server_tips)
                startActivity(Intent(this@OtherLoginActivity, ServerAddActivity::class.java))
                return@setOnClickListener
            }
            authCheck {
                // Loading is shown here, but nothing in this class hides it.
                LoadingUtil.getInstance().showLoading(this@OtherLoginActivity, "登录中...")
                handleLogin()
            }

        }

        // 设置默认用户名
        val accountName = spUtil.getAccount()
        // Runs whatever the mode, so the username is already filled if an SMS-mode screen later
        // switches to account mode; the `setText` fires the watcher, which keeps the button
        // disabled while the password is empty.
        if (spUtil.getValue(SPUtil.LOGIN_TYPE, SPUtil.LOGIN_ONE_KEY) == SPUtil.LOGIN_ACCOUNT) {
            mBinding?.etUsername?.setText(accountName)
        }
    }

    /**
     * Validates the number, applies the 60-second throttle per number, then asks the view model;
     * on failure, only the error message is shown.
     */
    fun getSMSCode() {
        if (!isMobileNumber(phoneNumber)) {
            ToastUtil.showToast("手机号无效")
            return
        } else {
            // Example: a send at t, then the same number at t+30000, is refused; a different
            // number, or the same one at t+60000, goes through.
            if (System.currentTimeMillis() - timeTag < 60000 && sendPhoneNumber == phoneNumber) {
                ToastUtil.showToast("操作频繁")
                return
            }
            // The window starts before the request returns, so a failed request still blocks the
            // same number for 60 seconds.
            timeTag = System.currentTimeMillis()
            sendPhoneNumber = phoneNumber
            mViewModel.getSmsCode(phoneNum = phoneNumber, {
                startActivity(Intent(this@OtherLoginActivity, SMSVerifyActivity::class.java).apply {
                    this.putExtra("phone", phoneNumber)
                })
            }, { code, errorMsg ->
                ToastUtil.showToast(errorMsg)
            })

        }
    }

    /**
     * Both account fields share this watcher, so an edit in either one re-evaluates the login
     * button.
     */
    private fun initEditTextListener(editText: ClearAbleEditText) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateETBg()
            }
        })
    }

    /**
     * Enables the login button (full background alpha 255) only when both fields are non-empty,
     * otherwise alpha 115 and disabled; untrimmed text is tested, so a field of only spaces counts
     * as filled.
     */
    fun updateETBg() {
        if (!TextUtils.isEmpty(mBinding!!.etPassword.text.toString()) && !TextUtils.isEmpty(mBinding!!.etUsername.text.toString())) {
            mBinding?.accountBtnLogin?.background?.alpha = 255
            mBinding?.accountBtnLogin?.isEnabled = true
        } else {
            mBinding?.accountBtnLogin?.background?.alpha = 115
            mBinding?.accountBtnLogin?.isEnabled = false
        }
    }

    fun handleLogin() {
        // Values are trimmed before sending, so a spaces-only field that enabled the button is
        // sent as an empty string.
        val username = mBinding!!.etUsername.text.toString().trim()
        val password = mBinding!!.etPassword.text.toString().trim()
        mViewModel.loginRequest(LoginRequestBean(username, password, LoginType.USERNAME.type))
    }

    /**
     * Switches only the layouts and `type`; field contents stay as they are in both modes.
     */
    fun switchToAccountLogin() {
        mBinding?.accountLoginType?.visibility = View.VISIBLE
        mBinding?.smsLoginType?.visibility = View.GONE
        type = LOGIN_TYPE_ACCOUNT
    }

    fun switchToSmsLogin() {
        mBinding?.accountLoginType?.visibility = View.GONE
        mBinding?.smsLoginType?.visibility = View.VISIBLE
        type = LOGIN_TYPE_SMS
    }

}
