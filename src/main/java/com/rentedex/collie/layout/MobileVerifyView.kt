/*
 * Verifies the account by SMS in two stages, using the hidden or visible state of the code-input
 * area to tell them apart. In the first stage the next and send buttons open a captcha dialog; a
 * code accepted by verifyImgCode triggers sendSmsCode. That reveals the input area, locks the send
 * button and starts a countdown in an activity-scoped CountDownViewModel. In the second stage the
 * next button submits the typed SMS code through verifyEmailOrMobile. It stores any returned
 * public key and passes the password-strength requirement to successAction. Every request sends
 * token and loginName, which this class never assigns, so they must be set before the flow starts.
 */
package com.rentedex.collie.layout

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.rentedex.collie.R
import com.rentedex.collie.model.LoginModel
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil

import org.json.JSONObject

class MobileVerifyView(context: Activity, val model: LoginModel) :
    BasePasswordView(context) {

    /**
     * The `as` cast throws ClassCastException if the activity is not a ViewModelStoreOwner; the
     * view model lives in the activity's store, not in this view.
     */
    private val viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(CountDownViewModel::class.java)
    private val inputVerifyCode: View
    private val nextStep: TextView
    internal val sendSmsButton: TextView
    private val showPhone: TextView
    private val inputMobileCode: EditText
    var verifyDialog: VerifyCodeDialog? = null

    var pubKey = ""
    var loginName = ""
    var token = ""
    var imgVerifyCode = ""
    var phoneNumber = ""
    var phoneVerifyCode = ""

    // Only displays the number; the stored value is left unchanged
    var mobileNumber = ""
        set(value) {
            showPhone.text = String.format(
                context.getString(R.string.current_account_mobile_number), value
            )
        }

    init {
        LinearLayout.inflate(context, R.layout.layout_mobile_verify, this)
        inputVerifyCode = findViewById(R.id.input_verify_code)
        nextStep = findViewById(R.id.next_step)
        sendSmsButton = findViewById(R.id.send_sms_button)
        showPhone = findViewById(R.id.phone_show)
        inputMobileCode = findViewById(R.id.input_mobile_code)
        // Only the SMS code field gates the second-stage submit button.
        inputMobileCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotBlank()) {
                    nextStep.isEnabled = true
                    nextStep.alpha = 1.0f
                } else {
                    nextStep.isEnabled = false
                    nextStep.alpha = 0.45f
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

        nextStep.setOnClickListener {
            // The input area stays GONE until an SMS has been sent, so until then this button only
            // opens the captcha dialog.
            if (inputVerifyCode.visibility == GONE) {
                verifyDialog?.show()
            } else {
                phoneVerifyCode = inputMobileCode.text.toString()
                model.verifyEmailOrMobile("telNum", token, loginName, phoneVerifyCode, {
                    // Reset first so that a response without a "key" object leaves it empty
                    // instead of keeping an earlier value.
                    pubKey = ""
                    JSONObject(it).also {
                        if (it.has("key")) {
                            val jsonObject = it.optJSONObject("key")
                            if (jsonObject.has("publicKey")) {
                                pubKey = jsonObject.optString("publicKey")
                            }
                        }
                    }
                    // Passes the string value of "pwd_strong_require", or "" when the field is
                    // missing.
                    successAction(
                        JSONObject(it).optString("pwd_strong_require")
                    )
                })
            }
        }

        // The confirmed captcha code is kept in imgVerifyCode and then checked by the server,
        // where 0 means accepted.
        verifyDialog = VerifyCodeDialog(context).onConfirm {
            imgVerifyCode = it
            model.verifyImgCode(it) { code, data ->
                if (code == 0) {
                    verifyDialog?.dismiss()
                    getMobileSMSCode(it)
                    // The loading indicator shown here is dismissed in getMobileSMSCode's success
                    // callback.
                    LoadingUtil.getInstance().showLoading(context, "发送中...")
                } else {
                    // On rejection the dialog stays open and shows its error state so the user can
                    // retry.
                    verifyDialog?.showError()
                }
            }
        }


        sendSmsButton.setOnClickListener {
            verifyDialog?.show()
        }
    }

    /**
     * On success the returned value is stored as phoneNumber and the view switches to the second
     * stage.
     */
    fun getMobileSMSCode(imgCode: String) {
        model.sendSmsCode("telNum", token, imgCode, loginName) {
            phoneNumber = it
            inputVerifyCode.visibility = VISIBLE
            sendSmsButton.setTextColor(context.getColor(R.color.text_gray))
            sendSmsButton.isEnabled = false
            nextStep.text = context.getString(R.string.next_step)
            // Disabled until the user types a code; the input watcher enables it again.
            nextStep.isEnabled = false
            nextStep.alpha = 0.45f
            LoadingUtil.getInstance().dismissLoading()
            ToastUtil.showToast(R.string.verify_code_sent)
            // Each positive tick writes the remaining count into the button label; at zero the
            // button is re-enabled with its brand colour and original text, so another code can be
            // requested.
            viewModel.startCountDown {
                if (it > 0) {
                    sendSmsButton.text = "${it}秒后重新发送"
                } else {
                    sendSmsButton.isEnabled = true
                    sendSmsButton.setTextColor(context.getColor(R.color.brand_blue))
                    sendSmsButton.text = context.getString(R.string.get_verify_code)
                }
            }

        }
    }
}
