/*
 * Prompts for the current password, verifies it through LoginModel and hands the returned token to
 * successAction. Typing toggles the next button. Pressing next captures the text into oldPwd,
 * encodes it one of two ways depending on Constants.NEW_ENCRYPT, and sends it to
 * verifyOldPassword. Two links lead either to the password recovery screen, gated by
 * canModifyPassword, or back to login after clearing stored security data.
 */
package com.rentedex.collie.layout

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.rentedex.collie.R
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.ui.login.AccountLoginActivity
import com.rentedex.collie.ui.login.FindBackPasswordActivity
import com.rentedex.collie.util.NoticeDialog
import com.rentedex.collie.view.view.ClearAbleEditText
import com.rentedex.comi.common.constants.Constants
import com.rentedex.comi.common.safe.verifyEncode
import com.rentedex.comi.common.utils.JetpackSecurityUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.util.RsaUtils

class OldPasswordView(val context: Activity, val model: LoginModel) : BasePasswordView(context) {
    /**
     * Raw text of the field, refreshed on every press of next before any encoding; empty until the
     * first press.
     */
    var oldPwd: String = ""
    private lateinit var nextButton: TextView
    private lateinit var oldPassword: ClearAbleEditText

    init {
        inflate(context, R.layout.layout_input_old_password, this)
        findViewById<View>(R.id.find_back_password).setOnClickListener {
            // Recovery opens only when the model reports res true; otherwise msg explains the
            // refusal in a dialog.
            model.canModifyPassword { res, msg ->
                if (res) {
                    val intent =
                        Intent(context, FindBackPasswordActivity::class.java).apply {
                            putExtra("withToken", true)
                        }
                    context.startActivity(Intent(intent))
                } else {
                    NoticeDialog(null, msg, context).show()
                }
            }
        }
        findViewById<View>(R.id.back_to_login).setOnClickListener { backToLogin() }


        nextButton = findViewById(R.id.next_step)

        oldPassword = findViewById(R.id.old_password)
        oldPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun afterTextChanged(p0: Editable?) {
                // isBlank also counts whitespace, so "   " leaves the button at 0.45 alpha and
                // disabled. Before the first edit the button keeps whatever state the layout gives
                // it.
                if (p0.toString().isBlank()) {
                    nextButton.alpha = 0.45f
                    nextButton.isEnabled = false
                } else {
                    nextButton.alpha = 1f
                    nextButton.isEnabled = true
                }

            }
        })

        nextButton.setOnClickListener {

            oldPwd = oldPassword.text.toString()
            if (Constants.NEW_ENCRYPT) {
                // When required, encrypt with the key returned by the server
                model.fetchEncryptPublicKey { res, msg ->
                    if (res) {
                        // On success msg carries the server's public key, the same parameter that
                        // holds error text on failure; the !! throws if encrypt returns null.
                        val enPwd = RsaUtils.encrypt(oldPwd, msg)
                        model.verifyOldPassword(
                            enPwd!!
                        ) { token -> successAction(token) }
                    } else {
                        ToastUtil.showToast(msg)
                    }
                }

            } else {
                model.verifyOldPassword(
                    verifyEncode(oldPwd)
                ) { token -> successAction(token) }
            }
        }
    }

    fun backToLogin() {
        // Stored security data is cleared first, and finish removes this screen so back does not
        // return to it.
        JetpackSecurityUtil.getInstance(context).clear()
        val intent = Intent(context, AccountLoginActivity::class.java)
        intent.putExtra("isShowPrivacy", false)
        context.startActivity(intent)
        context.finish()
    }
}
