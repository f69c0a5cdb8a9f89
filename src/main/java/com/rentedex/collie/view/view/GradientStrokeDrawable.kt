/*
 * Draws a rounded rectangle twice on the same inset rect: first filled with the container colour,
 * then outlined by a horizontal gradient stroke. The setters only store values and invalidate.
 * draw rebuilds the gradient from the current bounds each time, and alpha and colour filter go to
 * both paints.
 */
package com.rentedex.collie.view.view

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/** A rounded box filled with the container colour and edged by a blue-to-violet gradient stroke. */
class GradientStrokeDrawable : Drawable() {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val rect = RectF()
    private var cornerRadius = 0f

    fun setStrokeWidth(width: Float) {
        strokePaint.strokeWidth = width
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
        // The stroke is centred on the rect's edge, so insetting by half its width keeps it inside
        // the bounds; bounds 0..100 with width 4 give a rect of 2..98 whose stroke covers 0..100.
        val half = strokePaint.strokeWidth / 2
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half)
        // The gradient runs from the rect's left edge to its right edge and is created anew on
        // each draw, so it follows changes to the bounds; CLAMP holds the end colours beyond that
        // span.
        strokePaint.shader = LinearGradient(rect.left, 0f, rect.right, 0f,
            Color.parseColor("#FF4C7DFF"), Color.parseColor("#FFA66BFF"), Shader.TileMode.CLAMP)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint)
    }

    override fun setAlpha(alpha: Int) {
        fillPaint.alpha = alpha
        strokePaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        strokePaint.colorFilter = colorFilter
    }

    /**
     * Reported as translucent because the corners outside the rounded rect are left undrawn.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
