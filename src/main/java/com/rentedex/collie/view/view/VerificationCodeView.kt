/*
 * A LinearLayout that wraps one numeric EditText, fills its width, and takes its hint from the
 * layout's android:hint. The icv_et_number attribute caps the input length, 6 by default. Every
 * change to the text is handed whole to the callback set by inputComplete, including changes made
 * by setText and by the clear methods. focus gives the field focus and asks for the soft keyboard.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import com.rentedex.collie.R

/**
 * Code input of icv_et_number digits (styleable VerificationCodeView). inputComplete's action gets
 * the whole text on every change, so callers check its length.
 */
class VerificationCodeView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val edit = EditText(context)
    /**
     * Null until inputComplete is called, so changes made before then reach no one.
     */
    private var onInput: ((String) -> Unit)? = null

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView)
        val number = a.getInt(R.styleable.VerificationCodeView_icv_et_number, 6)
        a.recycle()
        // The layout's android:hint goes to the inner field.
        val hint = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint))
        edit.hint = hint.getText(0)
        hint.recycle()
        edit.inputType = InputType.TYPE_CLASS_NUMBER
        // LengthFilter cuts inserted text to fit, so pasting "1234567" when number is 6 keeps
        // "123456".
        edit.filters = arrayOf(InputFilter.LengthFilter(number))
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // afterTextChanged also runs for programmatic setText, so clearing the field sends
                // "".
                onInput?.invoke(s.toString())
            }
        })
        addView(edit, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun inputComplete(action: (String) -> Unit) {
        onInput = action
    }

    fun setText(code: String) {
        edit.setText(code)
    }

    fun clearInputContent() {
        edit.setText("")
    }

    fun clearText() {
        edit.setText("")
    }

    fun focus() {
        // SHOW_IMPLICIT is only a request, and the input method may choose not to show.
        edit.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT)
    }
}
