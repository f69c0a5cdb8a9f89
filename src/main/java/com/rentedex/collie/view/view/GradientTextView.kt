/*
 * Paints the text with a horizontal gradient that spans the view's width.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view whose text is painted with a left-to-right blue-to-violet gradient. */
class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Rebuilt on each size change so the gradient stretches from x 0 to the new width; on a
        // 200px view, x 100 shows the midpoint blend. The shader on the paint takes the place of
        // the text colour.
        paint.shader = LinearGradient(0f, 0f, w.toFloat(), 0f,
            Color.parseColor("#FF4C7DFF"), Color.parseColor("#FFA66BFF"), Shader.TileMode.CLAMP)
    }
}
