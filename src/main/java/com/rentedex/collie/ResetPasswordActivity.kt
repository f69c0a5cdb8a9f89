/*
 * Runs a two-step password change in one container. The old-password view yields a token. That
 * token, the old password and a strength level go to the new-password view, which is then shown.
 * Success of the second step clears secure storage and opens account login. Both callbacks are set
 * in onCreate before the first view is shown.
 */
package com.rentedex.collie

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.rentedex.collie.layout.BasePasswordView
import com.rentedex.collie.layout.OldPasswordView
import com.rentedex.collie.layout.SetNewPasswordView
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.ui.login.AccountLoginActivity
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.utils.JetpackSecurityUtil
import com.rentedex.comi.common.view.CustomDialog
import com.rentedex.comi.common.view.ToastUtil

class ResetPasswordActivity : BaseActivity() {

    private val model = LoginModel(this)
    private var step = 1

    private var token = ""
    /**
     * Passed to the new-password view when the second step opens.
     */
    private var passwordStrongLevel = 0

    private lateinit var container: LinearLayout
    private lateinit var oldPasswordView: OldPasswordView
    private lateinit var setNewPasswordView: SetNewPasswordView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_find_back_password)

        oldPasswordView = OldPasswordView(this, model)
        oldPasswordView.nextStep {
            // OldPasswordView hands over the token that authorises the reset.
            token = it
            step = 2
            setNewPasswordView.token = token
            setNewPasswordView.setLevel(passwordStrongLevel)
            setNewPasswordView.oldPassword = oldPasswordView.oldPwd
            openView(setNewPasswordView)
        }

        setNewPasswordView = SetNewPasswordView(this, model)
        setNewPasswordView.nextStep {
            // Stored secure values are cleared before the user is sent to log in again.
            JetpackSecurityUtil.getInstance(this).clear()
            startActivity(Intent(this@ResetPasswordActivity, AccountLoginActivity::class.java))
            BaseApplication.getInstance().BackToAccountLogin()
            ToastUtil.showToast("修改成功")
        }


        // The container must be found before openView runs, since openView adds views to it.
        container = findViewById(R.id.container)
        openView(oldPasswordView)
    }

    /**
     * Only the dialog's confirm action closes the activity.
     */
    fun passwordBack(v: View) {
        CustomDialog(this, "你确定要放弃修改密码吗？", "")
                .onConfirm {
                    finish()

                }.show()
    }

    /**
     * Clearing the container first keeps a single step visible at a time.
     */
    fun openView(v: BasePasswordView) {
        container.removeAllViews()
        container.addView(v)
    }
}
