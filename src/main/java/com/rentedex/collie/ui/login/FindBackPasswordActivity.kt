/*
 * Runs a password-recovery flow inside one activity by swapping custom views in a single
 * LinearLayout container. The user enters a login name, picks SMS or email verification, verifies,
 * and then sets a new password. Each view's nextStep callback copies what was gathered so far
 * (login name, token, codes, public key) into the next view. All views share one LoginModel. After
 * a successful reset the activity opens AccountLoginActivity and finishes.
 */
package com.rentedex.collie.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.rentedex.collie.R
import com.rentedex.collie.layout.BasePasswordView
import com.rentedex.collie.layout.EmailVerifyView
import com.rentedex.collie.layout.ForgotPasswordView
import com.rentedex.collie.layout.MobileVerifyView
import com.rentedex.collie.layout.SelectVerifyWayView
import com.rentedex.collie.layout.SetNewPasswordView
import com.rentedex.collie.model.LoginModel
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.CustomDialog
import com.rentedex.comi.common.view.ToastUtil

class FindBackPasswordActivity : BaseActivity() {

    // 是否带token重置密码
    private var withToken = false
    private lateinit var container: LinearLayout

    // 五个模拟的activity(两种path)
    private lateinit var forgotPasswordView: ForgotPasswordView // input username
    private lateinit var mobileVerifyView: MobileVerifyView // phoneNumber verify
    private lateinit var emailVerifyView: EmailVerifyView // email verify
    private lateinit var selectVerifyWayView: SelectVerifyWayView
    private lateinit var setNewPasswordView: SetNewPasswordView // set the new password

    /**
     * Created when the activity is constructed, and passed to every view, so they all share one
     * model.
     */
    private val model = LoginModel(this)

    /**
     * Stages are 1 for the username, 2 for choosing a way, 3 for SMS, 4 for email and 5 for the
     * new password.
     */
    private var step=1  //页面状态

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_find_back_password)

        // Defaults to false when the extra is absent, and only ForgotPasswordView receives it.
        withToken = intent.getBooleanExtra("withToken", false)

        forgotPasswordView = ForgotPasswordView(this, model, withToken)
        mobileVerifyView = MobileVerifyView(this, model)
        emailVerifyView = EmailVerifyView(this, model)
        setNewPasswordView = SetNewPasswordView(this, model)
        container = findViewById(R.id.container)

        // 选择找回方式
        selectVerifyWayView = SelectVerifyWayView(this, model) { wayId, phoneOrEmail ->
            setNewPasswordView.token = forgotPasswordView.token
            when (wayId) {
                1 -> {//短信
                    step=3
                    mobileVerifyView.mobileNumber = phoneOrEmail
                    openView(mobileVerifyView)
                    mobileVerifyView.token=forgotPasswordView.token
                    mobileVerifyView.loginName=forgotPasswordView.getLoginName()
                }
                2 -> {//邮箱
                    step=4
                    emailVerifyView.emailAddress = phoneOrEmail
                    openView(emailVerifyView)
                    emailVerifyView.token=forgotPasswordView.token
                    emailVerifyView.loginName=forgotPasswordView.getLoginName()
                }
            }

        }

        forgotPasswordView.nextStep {
                step=2
                selectVerifyWayView.loginName = forgotPasswordView.getLoginName()
                openView(selectVerifyWayView)
        }

        mobileVerifyView.nextStep {
                step=5
                openView(setNewPasswordView)
                setNewPasswordView.loginName=forgotPasswordView.getLoginName()
                setNewPasswordView.phoneNumber=mobileVerifyView.phoneNumber
                setNewPasswordView.smsVerifyCode=mobileVerifyView.phoneVerifyCode
                setNewPasswordView.pubKey=mobileVerifyView.pubKey
                // The callback argument is a strength level given as text, so parseInt throws
                // NumberFormatException if it isn't numeric.
                setNewPasswordView.setLevel(Integer.parseInt(it))
        }

        emailVerifyView.nextStep {
                step=5
                openView(setNewPasswordView)
                setNewPasswordView.loginName=forgotPasswordView.getLoginName()
                setNewPasswordView.verificationCode=emailVerifyView.verifyCode
                // Unlike the SMS path, the email path also stores the level in
                // passwordStrongLevel, besides calling setLevel.
                setNewPasswordView.passwordStrongLevel=Integer.parseInt(it)
                setNewPasswordView.pubKey=emailVerifyView.pubKey
                setNewPasswordView.setLevel(Integer.parseInt(it))
        }

        //找回密码成功
        setNewPasswordView.nextStep {
                startActivity(Intent(this,AccountLoginActivity::class.java))
                finish()
                ToastUtil.showToast("修改成功")
        }

        openView(forgotPasswordView)

    }

    fun passwordBack(v: View) {
        backConfirm()
    }

    override fun onBackPressed() {
        backConfirm()
    }

    /**
     * Both the hardware back button and passwordBack end up here, and the activity finishes only
     * if the dialog is confirmed.
     */
    fun backConfirm(){
        CustomDialog(this, "你确定要放弃找回密码吗?", "").onConfirm {
            finish()
        }.show()
    }

    override fun onStop() {
        super.onStop()

        // The guard avoids UninitializedPropertyAccessException if onStop runs before onCreate
        // assigned the view.
        if (::emailVerifyView.isInitialized)
            emailVerifyView.shutDown()
    }

    fun openView(v: BasePasswordView) {
        // Clearing first keeps exactly one step visible. The view objects are reused, so their
        // state survives being shown again.
        container.removeAllViews()
        container.addView(v)
    }
}
