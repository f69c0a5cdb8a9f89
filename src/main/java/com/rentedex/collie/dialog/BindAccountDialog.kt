/*
 * Builds a bottom sheet that collects a user name, a password and, after needShowVerify(true), an
 * image verification code, then passes all three strings to onComplete when the submit text is
 * tapped. The three text watchers and needShowVerify apply the same rule to set the submit view's
 * enabled state and opacity. The user-name watcher also forwards each edit to onCheckUserName.
 * loadVerifyImg fetches a new code image from the default server and switches the loading and
 * refresh views around the result. Callers set the callbacks and then call show(), which clears
 * the name field and asks for the keyboard after a delay.
 */
package com.rentedex.collie.dialog

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentedex.collie.R
import com.rentedex.collie.view.view.ClearAbleEditText
import com.rentedex.collie.view.view.PasswordEditText
import com.rentedex.comi.common.view.RoundedImageView
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.http.util.ImageLoadUtil

/**
 * All view fields are bound in init, so every member can be used as soon as the constructor
 * returns.
 */
class BindAccountDialog(val mContext: Context) {
    /**
     * The arguments are user name, password and verify code, in that order. The code text is
     * passed even while the verify layout is hidden.
     */
    var onComplete: ((String, String, String) -> Unit)? = null
    private var dialog: BottomSheetDialog = BottomSheetDialog(mContext, R.style.BottomSheetDialogTheme)
    lateinit var bindAccountTv: TextView
    lateinit var userNameEt: ClearAbleEditText
    lateinit var passwordEt: PasswordEditText
    lateinit var verifyCodeEt: EditText
    lateinit var verifyLayout: View
    lateinit var verifyCodeImg: RoundedImageView
    lateinit var refresh: View
    lateinit var verifyImgArea: View
    lateinit var verifyLoading: View
    lateinit var clearPwdIv:ImageView
    lateinit var pwdShowIv:ImageView
    /**
     * Runs after every change to the user-name text. This includes the clear done in show(), so it
     * can receive an empty string.
     */
    var onCheckUserName:((String)->Unit)?=null
    var realSoftInputHeight = 0

    init {
        val view: View =
            LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_account, null)
        dialog.setContentView(view)
        // This is the Material sheet container. If it is not found, the background and behavior
        // setup are both skipped.
        val parent: View? =
            dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
        parent?.setBackgroundResource(R.drawable.round_top_corner16_white)
        parent?.let {
            with(BottomSheetBehavior.from(it)) {
                // The sheet starts expanded and cannot be dragged or swiped away, so the user
                // cannot half-close it while typing.
                state = BottomSheetBehavior.STATE_EXPANDED
                isHideable = false
                isDraggable = false
            }
        }

        bindAccountTv = view.findViewById(R.id.account_bind)
        userNameEt = view.findViewById(R.id.bind_et_username)
        passwordEt = view.findViewById(R.id.bind_et_password)
        verifyCodeEt = view.findViewById(R.id.account_verify_code)
        verifyLayout = view.findViewById(R.id.account_login_verify)
        verifyCodeImg = view.findViewById(R.id.verify_code_img)
        refresh = view.findViewById(R.id.refresh)
        verifyImgArea = view.findViewById(R.id.verify_img_area)
        verifyLoading = view.findViewById(R.id.verify_loading)
        clearPwdIv = view.findViewById(R.id.clear_pwd_iv)
        pwdShowIv = view.findViewById(R.id.pwd_show_iv)

        // Tapping the image area always requests a new image, which also makes the verify layout
        // visible again.
        verifyImgArea.setOnClickListener {
            loadVerifyImg()
        }
        userNameEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled only when the name and password are non-empty and the code is
                // either not needed (layout GONE) or not blank. All three watchers and
                // needShowVerify repeat this rule, so change them together.
                if ((s?.toString()?.length ?: 0) > 0 && passwordEt.text.toString().isNotEmpty() && (verifyLayout.visibility == View.GONE || !verifyCodeEt.text.toString()
                        .isBlank())
                ) {
                    bindAccountTv.alpha = 1f
                    bindAccountTv.isEnabled = true
                } else {
                    bindAccountTv.alpha = 0.45f
                    bindAccountTv.isEnabled = false
                }
                // This runs whatever the enable result is, so the caller sees every edit.
                onCheckUserName?.invoke(s.toString())
            }

        })

        // Clearing fires the password watcher, which hides both icons and disables submit.
        clearPwdIv.setOnClickListener {
            passwordEt.setText("")
        }

        pwdShowIv.setOnClickListener {
            // The icon is chosen after the toggle, so it matches the new visibility state.
            passwordEt.togglePasswordVisibility()
            if(passwordEt.isPasswordVisible){
                pwdShowIv.setImageResource(R.drawable.browse_off)
            }else{
                pwdShowIv.setImageResource(R.drawable.browse_on)
            }
        }

        passwordEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // The eye and clear icons appear only while the password has at least one
                // character.
                if ((s?.toString()?.length ?: 0) > 0) {
                    pwdShowIv.visibility = View.VISIBLE
                    clearPwdIv.visibility = View.VISIBLE
                }else{
                    pwdShowIv.visibility = View.GONE
                    clearPwdIv.visibility = View.GONE
                }
                if ((s?.toString()?.length ?: 0) > 0 && userNameEt.text.toString()
                        .isNotEmpty() && (verifyLayout.visibility == View.GONE || !verifyCodeEt.text.toString().isBlank())
                ) {
                    bindAccountTv.alpha = 1f
                    bindAccountTv.isEnabled = true
                } else {
                    bindAccountTv.alpha = 0.45f
                    bindAccountTv.isEnabled = false
                }
            }

        })

        verifyCodeEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Here the new text s is checked. While the layout is shown, a code made only of
                // spaces keeps submit disabled.
                if (passwordEt.text.toString().isNotEmpty() && userNameEt.text.toString()
                        .isNotEmpty() && (verifyLayout.visibility == View.GONE || !s.toString()
                        .isBlank())
                ) {
                    bindAccountTv.alpha = 1f
                    bindAccountTv.isEnabled = true
                } else {
                    bindAccountTv.alpha = 0.45f
                    bindAccountTv.isEnabled = false
                }
            }

        })

        view.findViewById<View>(R.id.bind_account_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // Submit does not dismiss the dialog; only the cancel view does that here. While
        // bindAccountTv is disabled, this click does not fire.
        bindAccountTv.setOnClickListener {
            onComplete?.invoke(
                userNameEt.text.toString(),
                passwordEt.text.toString(),
                verifyCodeEt.text.toString()
            )
        }

        // Pad the sheet above the soft keyboard while it is showing
        view.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            view.getWindowVisibleDisplayFrame(rect)
            val screenHeight = view.rootView.height
            // Example: a root height of 2400 and a visible frame of 1500 give 900, which is above
            // 320, so the bottom padding becomes 850. With the keyboard closed, a frame of 2280
            // gives 120, and the padding resets to 0.
            val keyboardHeight = screenHeight - (rect.bottom - rect.top)
            if (keyboardHeight > 320) {
                view.setPadding(0, 0, 0, keyboardHeight-50)
            } else {
                view.setPadding(0, 0, 0, 0)
            }
        }
    }

    fun loadVerifyImg() {
        // The layout is made visible first, so a code image requested from the click handler is
        // never hidden.
        verifyLayout.visibility = View.VISIBLE
        refresh.visibility = View.GONE
        verifyLoading.visibility = View.VISIBLE
        // The current-time query value changes the URL on every call, so a cached image is not
        // shown again.
        val serverInfo = ServerInfoManager.getDefaultServerInfo()
        ImageLoadUtil.loadImageToView("${serverInfo?.url}/comi/rentedex/verifyCodeImage.jpg?rd=${System.currentTimeMillis()}",
            verifyCodeImg, mContext, {
                verifyLoading.visibility = View.GONE
                refresh.visibility = View.GONE
            }, {
                verifyLoading.visibility = View.GONE
                refresh.visibility = View.VISIBLE
            }
        )
    }

    fun needShowVerify(isShow: Boolean) {
        // Visibility must be set before enable is computed, because the rule reads it. Hiding the
        // layout removes the code requirement.
        verifyLayout.visibility = if (isShow) View.VISIBLE else View.GONE
        val enable = userNameEt.text.toString().isNotEmpty() && passwordEt.text.toString()
            .isNotEmpty() && (verifyLayout.visibility == View.GONE || !verifyCodeEt.text.toString().isBlank())
        bindAccountTv.alpha = if (enable) 1f else 0.45f
        bindAccountTv.isEnabled = enable
        // Each call with true fetches a fresh image, even if one is already shown.
        if (isShow) {
            loadVerifyImg()
        }
    }


    fun show() {
        dialog.show()
        // The 500 ms delay runs after the dialog is shown. Clearing the name disables submit and
        // calls onCheckUserName with an empty string; the password field is left as it is.
        userNameEt.postDelayed({
            userNameEt.setText("")
            openSoftInput(userNameEt.edit)
        }, 500)

    }


    fun openSoftInput(editText: EditText) {
        val imm =
            mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is only a request, and the system may decline to show the keyboard.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }
}
