/*
 * A single-line EditText capped at MAX_COUNT characters.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/** A one-line title field that takes at most MAX_COUNT characters. */
class LimitCountEditTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    init {
        isSingleLine = true
        // Assigning a new array replaces any filters set earlier, such as one from a maxLength
        // attribute read by the superclass constructor.
        filters = arrayOf(InputFilter.LengthFilter(MAX_COUNT))
    }

    companion object {
        const val MAX_COUNT = 50
    }
}
