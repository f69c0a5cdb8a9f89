/*
 * Replaces the TextView's background with a GradientDrawable built from a corner radius, a fill
 * colour and an optional border. The constructor for use in code takes a radius and a colour with
 * no border. The XML constructors read these values from the RoundedTextView styleable, where each
 * one defaults to 0.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.rentedex.collie.R

/** A TextView on a rounded background, with an optional border (styleable RoundedTextView). */
class RoundedTextView : AppCompatTextView {

    constructor(context: Context, radius: Int, color: Int) : super(context) {
        applyBackground(radius.toFloat(), color, 0, 0)
    }

    /**
     * Delegates with defStyleAttr 0, so no default style attribute is applied.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundedTextView)
        applyBackground(
            a.getDimension(R.styleable.RoundedTextView_cornerRadius, 0f),
            a.getColor(R.styleable.RoundedTextView_backgroundColor, 0),
            a.getDimensionPixelSize(R.styleable.RoundedTextView_borderWidth, 0),
            a.getColor(R.styleable.RoundedTextView_borderColor, 0)
        )
        a.recycle()
    }

    private fun applyBackground(radius: Float, color: Int, borderWidth: Int, borderColor: Int) {
        // Set after super has read the attributes, so it overrides any android:background given in
        // XML; a colour of 0 is fully transparent.
        background = GradientDrawable().apply {
            cornerRadius = radius
            setColor(color)
            // A border width of 0 or less leaves the shape without a stroke.
            if (borderWidth > 0) setStroke(borderWidth, borderColor)
        }
    }
}
