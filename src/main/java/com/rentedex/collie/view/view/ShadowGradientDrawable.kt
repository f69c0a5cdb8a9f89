/*
 * Draws a blurred, semi-transparent shadow shape and then the fill on the same rect, which is
 * inset from the bounds by the shadow radius. setShadowRadius sets or removes the blur. Only the
 * fill paint takes alpha and colour filter, so the shadow keeps its own colour.
 */
package com.rentedex.collie.view.view

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/** A rounded box in the container colour over a soft shadow of the given radius. */
class ShadowGradientDrawable : Drawable() {

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#334C7DFF") }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var shadowRadius = 0
    private var cornerRadius = 0f

    fun setShadowRadius(radius: Int) {
        shadowRadius = radius
        // A radius of 0 or less removes the blur, which leaves the shadow entirely hidden under
        // the fill.
        shadowPaint.maskFilter = if (radius > 0) BlurMaskFilter(radius.toFloat(), BlurMaskFilter.Blur.NORMAL) else null
        invalidateSelf()
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
        invalidateSelf()
    }

    fun setContainerColor(color: Int) {
        fillPaint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        // The inset leaves room for the blur to spread; bounds 0..200 with radius 10 give a rect
        // of 10..190, and the blur reaches about 10px past it on every side.
        rect.inset(shadowRadius.toFloat(), shadowRadius.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)
        // Drawn second so it covers the centre of the shadow, leaving only the blurred edge
        // visible around it.
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
