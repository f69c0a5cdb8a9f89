/*
 * Runs the email step of a password flow. A tap on the get-code button, or on the next button
 * while the code row is hidden, opens an image-code dialog. A correct image code sends an email
 * code, and the next button then submits the typed code. LoginModel makes the requests and sends
 * token and loginName with each, so both must be set before the buttons are used. When
 * verification answers, an optional key.publicKey goes into pubKey and pwd_strong_require goes to
 * successAction. A CountDownViewModel scoped to the activity locks the resend button until the
 * countdown ends.
 */
package com.rentedex.collie.layout

import android.app.Activity
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.rentedex.collie.R
import com.rentedex.collie.model.LoginModel
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import org.json.JSONObject

class EmailVerifyView(context: Activity, val model: LoginModel) : BasePasswordView(context) {

    internal lateinit var sendSmsButton: TextView
    internal var verifyDialog: VerifyCodeDialog? = null
    private lateinit var showEmail: TextView
    /**
     * The initial empty value is stored directly; only later assignments run this setter and
     * update the shown text.
     */
    var emailAddress: String = ""
        set(value) {
            field = value
            showEmail.text = String.format(context.getString(R.string.current_bind_email), value)
        }

    /**
     * Cleared in each verification callback and filled only when the response carries
     * key.publicKey.
     */
    var pubKey: String = ""
    var token: String = ""
    var pictureCode: String = ""
    var loginName: String = ""
    var verifyCode: String = ""
    private lateinit var viewModel: CountDownViewModel
    private lateinit var nextStep: TextView
    lateinit var emailCodeInput: EditText
    private lateinit var inputVerifyCode: View

    init {
        inflate(context, R.layout.layout_email_verify, this)
        // The activity must be a ViewModelStoreOwner or this cast throws; views in the same
        // activity share one CountDownViewModel.
        viewModel = ViewModelProvider(context as ViewModelStoreOwner).get(CountDownViewModel::class.java)
        nextStep = findViewById(R.id.next_step)
        showEmail = findViewById(R.id.email_show)
        sendSmsButton = findViewById(R.id.verify_get)
        emailCodeInput = findViewById(R.id.email_code)
        inputVerifyCode = findViewById(R.id.input_verify_code)
        sendSmsButton.setOnClickListener {
            verifyDialog?.show()
        }
        // Keeps the entered image code in pictureCode before checking it with the model.
        verifyDialog = VerifyCodeDialog(context).onConfirm {
            pictureCode = it
            model.verifyImgCode(it) { result, em ->
                if (result == 0) {
                    verifyDialog?.dismiss()
                    getMobileSMSCode(it)
                    LoadingUtil.getInstance().showLoading(
                        context,
                        R.string.sending
                    )
                } else {
                    verifyDialog?.showError()
                }
            }
        }
        nextStep.setOnClickListener {
            // A GONE code row means no email code has been sent yet, so next acts as a second way
            // to open the image-code dialog.
            if (inputVerifyCode.visibility == GONE) {
                verifyDialog?.show()
            } else {
                verifyCode = emailCodeInput.text.toString()
                model.verifyEmailOrMobile(
                    "email",
                    token,
                    loginName,
                    verifyCode
                ) { result ->
                    pubKey = ""
                    // pubKey stays empty unless the response has a key object with publicKey.
                    val json = JSONObject(result)
                    if (json.has("key")) {
                        val keyObject = json.optJSONObject("key")
                        if (keyObject.has("publicKey")) {
                            pubKey = keyObject.optString("publicKey")
                        }
                    }
                    // optString gives an empty string when pwd_strong_require is absent.
                    successAction.invoke(json.optString("pwd_strong_require"))
                }
            }

        }
        emailCodeInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input counts as blank, so next stays disabled and dimmed to 0.45
                // until real text is typed.
                if (s.toString().isBlank()) {
                    nextStep.isEnabled = false
                    nextStep.alpha = 0.45f
                } else {
                    nextStep.isEnabled = true
                    nextStep.alpha = 1f
                }
            }
        })

    }

    /**
     * The callback ignores its result. It shows the code row, disables both buttons until a code
     * is typed or the countdown ends, dismisses the loading indicator and starts the countdown.
     */
    fun getMobileSMSCode(imgCode: String) {
        model.sendSmsCode("email", token, imgCode, loginName) { result ->
            ToastUtil.showToast(com.rentedex.collie.R.string.verify_code_sent)
            inputVerifyCode.visibility = VISIBLE
            sendSmsButton.setTextColor(context.getColor(R.color.text_gray))
            sendSmsButton.isEnabled = false
            nextStep.text = context.getString(R.string.next_step)
            nextStep.isEnabled = false
            nextStep.alpha = 0.45f
            LoadingUtil.getInstance().dismissLoading()
            viewModel.startCountDown {
                // Each tick gets the remaining count; e.g. 30 shows the resend text formatted with
                // 30, and 0 or less restores the enabled, blue get-code button.
                if (it > 0) {
                    sendSmsButton.text =
                        String.format(context.getString(R.string.resend_seconds_later), it)
                } else {
                    sendSmsButton.setEnabled(true);
                    sendSmsButton.setTextColor(context.getColor(R.color.brand_blue))
                    sendSmsButton.text = context.getString(R.string.get_verify_code)

                }
            }


        }
    }

    /**
     * Stops the countdown through the view model and puts the get-code label back.
     */
    fun shutDown() {
        viewModel.stop()
        sendSmsButton.text = context.getString(R.string.get_verify_code)
    }

}
