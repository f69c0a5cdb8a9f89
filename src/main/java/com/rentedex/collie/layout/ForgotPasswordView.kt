/*
 * Runs the first step of a password reset that works without a token: the user enters an account
 * name and the code shown in a captcha image fetched from the server. Two text watchers keep the
 * next button enabled only while both fields hold non-blank text. Tapping it sends both values to
 * the model's canModifyPasswordWithoutToken check. On success the returned token is kept and the
 * raw response goes to successAction. On failure the captcha is reloaded and its field cleared
 * before the error is shown.
 */
package com.rentedex.collie.layout

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.rentedex.collie.BaseApplication
import com.rentedex.collie.R
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.view.view.ClearAbleEditText
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.ImageLoadUtil

import org.json.JSONObject

import com.rentedex.collie.util.NoticeDialog
import com.rentedex.comi.common.view.ToastUtil

class ForgotPasswordView(context: Activity, val model: LoginModel, withToken: Boolean) :
    BasePasswordView(context) {

    val nextButton: TextView
    val verifyIv: ImageView
    val refreshImgVerify: View
    /**
     * Empty until a successful check; then holds the response's "token" value.
     */
    var token = ""
    val account: ClearAbleEditText
    val imgCode: ClearAbleEditText

    init {
        LinearLayout.inflate(context, R.layout.layout_forgot_password, this)
        account = findViewById(R.id.mobile_number)
        imgCode = findViewById(R.id.img_code)
        nextButton = findViewById(R.id.next_step)
        verifyIv = findViewById(R.id.img_verify)
        account.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the other field's current text so that both fields decide the state, e.g.
                // account "abc" with an empty captcha code leaves the button disabled at 0.45
                // alpha.
                if (s.toString().isBlank() || imgCode.text.toString().isBlank()) {
                    nextButton.alpha = 0.45f
                    nextButton.isEnabled = false
                } else {
                    nextButton.alpha = 1.0f
                    nextButton.isEnabled = true
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })
        // Prefilling calls the account watcher, but the captcha field is still blank, so the
        // button stays disabled.
        if (withToken) {
            account.setText(BaseApplication.getInstance().userName)
            account.isEnabled = false
            account.setTextColor(context.getColor(R.color.text_gray))
        }
        imgCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isBlank() || account.text.toString().isBlank()) {
                    nextButton.alpha = 0.45f
                    nextButton.isEnabled = false
                } else {
                    nextButton.alpha = 1.0f
                    nextButton.isEnabled = true
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

        })

        // Tapping the captcha area fetches a fresh image; the call below shows the first one as
        // soon as the view is built.
        findViewById<View>(R.id.verify_img_area).setOnClickListener {
            loadVerifyImg()
        }
        loadVerifyImg()

        nextButton.setOnClickListener {
            val loginName = account.text.toString()
            model.canModifyPasswordWithoutToken(loginName.toString(),
                imgCode.text.toString(), {
                // optString gives "" when the key is absent, so token can remain empty even on
                // success.
                val o = JSONObject(it)
                    token = o.optString("token")
                    successAction(it)
            }, { code, msg ->
                loadVerifyImg()
                imgCode.setText("")
                // Error code 1010 gets a brief toast; every other code opens a dialog with the
                // server's message.
                if (code == 1010) {
                    ToastUtil.showToast(msg)
                } else {
                    NoticeDialog(null, msg, context).show()
                }
            })


        }
        refreshImgVerify = findViewById(R.id.refresh)
    }

    /**
     * Reads the field at call time, so it returns whatever is currently typed or prefilled.
     */
    fun getLoginName() = account.text.toString()


    fun loadVerifyImg() {
        // The timestamp parameter forces a fresh image on every load
        val url =
            UrlConfigManager.getBaseUrl() + "/comi/rentedex/verifyCodeImage.jpg?rd=" + System.currentTimeMillis()
        // The success and failure callbacks toggle the two views oppositely, so after each load
        // only the image or only the refresh control is visible.
        ImageLoadUtil.loadImageToView(url, verifyIv, context, {
            verifyIv.visibility = VISIBLE
            refreshImgVerify.visibility = GONE
        }, {
            verifyIv.visibility = GONE
            refreshImgVerify.visibility = VISIBLE
        })
    }
}
