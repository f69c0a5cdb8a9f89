/*
 * An edit text that starts masked as a password and lets callers switch between masked and plain
 * display. Every constructor calls init, so the password input type and masking apply however the
 * view is created. togglePasswordVisibility flips the flag and swaps the transformation to match.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.InputType
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PasswordEditText : AppCompatEditText {

    /**
     * Starts false, which matches the masked transformation set in init. Only
     * togglePasswordVisibility changes it from inside this class.
     */
    var isPasswordVisible = false
    private var toggleDrawable: Drawable? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Password text input, masked by the password transformation
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        transformationMethod = PasswordTransformationMethod.getInstance()

        // Enable focusability
        isFocusable = true
        isFocusableInTouchMode = true

        setupToggleIcon()
    }

    private fun setupToggleIcon() {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    fun togglePasswordVisibility() {
        isPasswordVisible = !isPasswordVisible
        transformationMethod = if (isPasswordVisible) {
            HideReturnsTransformationMethod.getInstance()
        } else {
            PasswordTransformationMethod.getInstance()
        }

        // Move cursor to the end of the text
        setSelection(text?.length ?: 0)
    }

}
