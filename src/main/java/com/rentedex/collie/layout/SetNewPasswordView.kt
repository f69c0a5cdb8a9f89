/*
 * Shows a form for entering and confirming a new password, grades the first entry's strength on
 * every edit, and submits a password-reset request through LoginModel. Two text watchers enable
 * the next button only while both fields hold text, and the strength level drives the LevelBar and
 * is sent with the request. Before the button is clicked, the caller fills in oldPassword, token,
 * the verification codes and the phone number, and may also set loginName and pubKey. On click,
 * matching entries are either RSA-encrypted or passed through verifyEncode, depending on
 * Constants.NEW_ENCRYPT. The reply from modifyPassword is handed to successAction.
 */
package com.rentedex.collie.layout

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.R
import com.rentedex.collie.bean.ResetPasswordReq
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.view.view.ClearAbleEditText
import com.rentedex.collie.view.view.LevelBar
import com.rentedex.comi.common.constants.Constants
import com.rentedex.comi.common.safe.verifyEncode
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.util.RsaUtils

class SetNewPasswordView(
    context: Context,
    val model: LoginModel
) : BasePasswordView(context) {

    var queryLevel = 0
    /**
     * Starts at 1 and is overwritten from the first field's text on each edit; this value is the
     * strength level sent in ResetPasswordReq.
     */
    var passwordStrongLevel = 1
    val levelBar: LevelBar
    val passwordTv1: ClearAbleEditText
    val passwordTv2: ClearAbleEditText
    val nextButton: TextView
    val levelTag: TextView
    val passwordStrongDesc: TextView

    /**
     * Request inputs that the caller sets before submission; when loginName is still empty at
     * click time, it falls back to the application's stored user name.
     */
    var oldPassword = ""
    var loginName = ""
    var token = ""
    var verificationCode = ""
    var smsVerifyCode = ""
    var phoneNumber = ""
    /**
     * While this stays empty under NEW_ENCRYPT, every click fetches a key; the fetched key is used
     * only for that request and is not written back here.
     */
    var pubKey = ""
    init {
        inflate(context, R.layout.layout_set_new_password, this)
        levelBar = findViewById(R.id.level_bar)
        passwordTv1 = findViewById(R.id.new_password1)
        passwordTv2 = findViewById(R.id.new_password2)
        nextButton = findViewById(R.id.next_step)
        levelTag = findViewById(R.id.level_tag)
        passwordStrongDesc = findViewById(R.id.password_strong_desc)
        passwordTv1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Strength is recomputed from the whole text, so deleting characters can lower it
                // as well as raise it; for example, "abc" yields 1.
                passwordStrongLevel = checkPasswordStrength(s.toString())
                levelBar.setLevel(passwordStrongLevel)
                // Each watcher checks both fields, because either field may be the last one
                // edited; the button is disabled and dimmed to 0.45 alpha until both are
                // non-empty.
                if (s.toString().isEmpty() || passwordTv2.text.toString().isEmpty()){
                    nextButton.alpha = 0.45f
                    nextButton.isEnabled = false
                }else{
                    nextButton.alpha = 1.0f
                    nextButton.isEnabled = true
                }
            }

        })
        passwordTv2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isEmpty() || passwordTv1.text.toString().isEmpty()){
                    nextButton.alpha = 0.45f
                    nextButton.isEnabled = false
                }else{
                    nextButton.alpha = 1.0f
                    nextButton.isEnabled = true
                }
            }

        })
        passwordTv1.setFilterChinese()
        passwordTv2.setFilterChinese()

        nextButton.setOnClickListener {
            val newPassword = passwordTv1.text.toString()
            val confirmPassword = passwordTv2.text.toString()
            // A mismatch only shows a toast and sends nothing; strength is not checked here, so a
            // level-1 password is still submitted.
            if (newPassword != confirmPassword){
                ToastUtil.showToast("两次输入的密码不一致")
            } else {
                if (loginName == ""){
                    loginName = BaseApplication.getInstance().getUserName()
                }
                if (Constants.NEW_ENCRYPT){
                    if (pubKey.isEmpty()){
                        // Encryption and the request both run inside the fetch callback, so
                        // nothing is sent unless the key fetch succeeds; a failed fetch only shows
                        // a toast.
                        model.fetchEncryptPublicKey { success, result ->
                            if (success){
                                val encryptedOldPassword = RsaUtils.encrypt(oldPassword, result)
                                val encryptedNewPassword = RsaUtils.encrypt(newPassword, result)
                                val encryptedConfirmPassword = RsaUtils.encrypt(confirmPassword, result)
                                // In the RSA branches only the three passwords are encrypted and
                                // loginName goes through as is, whereas the verifyEncode branch
                                // encodes the account name too.
                                val params = ResetPasswordReq(encryptedOldPassword!!, encryptedNewPassword!!, encryptedConfirmPassword!!, loginName, passwordStrongLevel)
                                params.setVerificationCode(verificationCode)
                                params.setSmsVerifyCode(smsVerifyCode)
                                params.setPhoneNumber(phoneNumber)
                                model.modifyPassword(params, token){
                                    successAction.invoke(it)
                                }
                            }else{
                                ToastUtil.showToast("加密失败，请稍后再试！")
                            }
                        }
                    }else{
                        val encryptedOldPassword = RsaUtils.encrypt(oldPassword, pubKey)
                        val encryptedNewPassword = RsaUtils.encrypt(newPassword, pubKey)
                        val encryptedConfirmPassword = RsaUtils.encrypt(confirmPassword, pubKey)
                        val params = ResetPasswordReq(encryptedOldPassword!!, encryptedNewPassword!!, encryptedConfirmPassword!!, loginName, passwordStrongLevel)
                        params.setVerificationCode(verificationCode)
                        params.setSmsVerifyCode(smsVerifyCode)
                        params.setPhoneNumber(phoneNumber)
                        model.modifyPassword(params, token){
                            successAction.invoke(it)
                        }
                    }
                } else {
                    val encryptedOldPassword = oldPassword.verifyEncode()
                    val encryptedNewPassword = newPassword.verifyEncode()
                    val encryptedConfirmPassword = confirmPassword.verifyEncode()
                    val accountNameFinal = loginName.verifyEncode()
                    val params = ResetPasswordReq(encryptedOldPassword, encryptedNewPassword, encryptedConfirmPassword, accountNameFinal, passwordStrongLevel)
                    params.setVerificationCode(verificationCode)
                    params.setSmsVerifyCode(smsVerifyCode)
                    params.setPhoneNumber(phoneNumber)
                    model.modifyPassword(params, token){
                        successAction.invoke(it)
                    }
                }
            }
        }
    }

    /**
     * Maps levels 1 to 4 to a label, colour and description; any other value leaves those views
     * unchanged but is still stored in queryLevel.
     */
    fun setLevel(level: Int){
        queryLevel = level
        when(level){
            1 -> {
                levelTag.text = "弱"
                levelTag.setTextColor(context.getColor(R.color.text_red))
                passwordStrongDesc.text = "密码由单一数字，字母，字符组成"
            }
            2 -> {
                levelTag.text = "中"
                levelTag.setTextColor(context.getColor(R.color.orange))
                passwordStrongDesc.text = "密码由数字，小写字母，大写字母和字符中的任意二种组成，且长度不小于8位"
            }
            3 -> {
                levelTag.text = "强"
                levelTag.setTextColor(context.getColor(R.color.brand_blue))
                passwordStrongDesc.text = "密码由数字，小写字母，大写字母和字符中的任意三种组成，且长度大于等于8位，小于14位"
            }
            4 -> {
                levelTag.text = "最强"
                levelTag.setTextColor(context.getColor(R.color.green))
                passwordStrongDesc.text = "密码由数字，小写字母，大写字母和字符中的任意三种组成，且长度大于等于14位"
            }
        }

    }

    /**
     * 判断密码强度等级，返回结果1,2,3,4分别对应 弱，中，强，最强，空密码返回0
     */
    fun checkPasswordStrength(password: String): Int{
        // 密码长度
        val length = password.length
        // 密码等级 0:未定义 1:弱 2:中 3:强 4:最强
        var strength = 0
        // An empty password returns 0 before any regex runs, which is the one case where the
        // result is below 1.
        if (length == 0){
            return strength
        }

        // 密码的构成 0:不包含 1:包含
        val hasNumber = if(Regex("[0-9]").containsMatchIn(password)) 1 else 0
        val hasLowerCase = if(Regex("[a-z]").containsMatchIn(password)) 1 else 0
        val hasUpperCase = if(Regex("[A-Z]").containsMatchIn(password)) 1 else 0
        // Only the listed ASCII punctuation counts as a special character; spaces and other
        // symbols add nothing to combination.
        val hasCharacters = if(Regex("[!@#\$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?]").containsMatchIn(password)) 1 else 0

        // 密码的组成
        val combination = hasNumber + hasLowerCase + hasUpperCase + hasCharacters

        //开始判断密码等级
        if (length < 8 || (length >= 8 && combination < 2)){
            // Anything shorter than 8 is weak regardless of its mix; for example, "Ab1!" has
            // length 4 and four kinds, yet gets 1. At length 8 or more, fewer than two kinds also
            // gives 1.
            strength = 1
        }

        // The four checks do not overlap for non-empty input, so their order does not matter;
        // "abcdefg1" has length 8 with two kinds, giving 2.
        if (length >= 8 && combination >= 2 && combination < 3){
            strength = 2
        }

        // The range 8..<14 covers lengths 8 to 13; "Abcdef12" has length 8 with digits, lowercase
        // and uppercase, giving 3.
        if (length in 8..<14 && combination >= 3){
            strength = 3
        }

        // "Abcdefgh12345!" has length 14 and four kinds, giving 4; the same mix at length 13 would
        // give 3.
        if (length >= 14 && combination >= 3){
            strength = 4
        }

        return strength
    }
}
