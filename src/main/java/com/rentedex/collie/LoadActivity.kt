package com.rentedex.collie

import android.content.Intent
import android.os.Bundle
import com.rentedex.collie.ui.login.DelegateActivity
import com.rentedex.collie.ui.login.SMSLoginActivity
import com.rentedex.collie.ui.login.oneClickLogin
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.util.SPUtil
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.http.TokenManager

/**
 * The launcher, and where logout comes back to. With a stored login it opens MainActivity.
 * Otherwise it opens the login the user chose last (SPUtil's login type, or the "type" extra that
 * SPUtil.backToLogin gives): QR login through DelegateActivity, SMS or account login on their own
 * screens, or the one-click login with this screen as its host.
 */
class LoadActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load)
        val spUtil = SPUtil(this)
        val type = intent.getIntExtra("type", 0)
        when {
            type == 0 && !TokenManager.getToken().isNullOrEmpty() ->
                startActivity(Intent(this, MainActivity::class.java))
            type == SPUtil.LOGIN_QR_CODE -> startActivity(Intent(this, DelegateActivity::class.java))
            // One-click login keeps this screen as the host of the auth page; LoginModel finishes
            // it after the login, and without a token the SMS login takes over.
            type == SPUtil.LOGIN_ONE_KEY -> return oneClickLogin(this) {
                startActivity(Intent(this, SMSLoginActivity::class.java))
                finish()
            }
            type == 0 -> spUtil.backToLogin()
        }
        finish()
    }
}
