/*
 * Draws one arc that grows clockwise from twelve o'clock as progress approaches max; setProgress
 * stores the value and redraws.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring around the play button that fills with the playback progress (progress of max). */
class CircularProgressWithPlayButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : View(context, attrs) {
    var max = 100f
    var progress = 0f
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 4f
        color = Color.parseColor("#2962F0")
    }
    private val rect = RectF()

    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Inset by the full stroke width so the 4px stroke, which is centred on the oval's edge,
        // stays inside the view.
        rect.set(paint.strokeWidth, paint.strokeWidth, width - paint.strokeWidth, height - paint.strokeWidth)
        // The ratio is clamped, so out-of-range progress gives an empty or a full ring, and a max
        // of 0 or less draws nothing; progress 25 of 100 sweeps 90 degrees.
        val sweep = if (max > 0) 360f * (progress / max).coerceIn(0f, 1f) else 0f
        canvas.drawArc(rect, -90f, sweep, false, paint)
    }
}
