/*
 * Shows a voice level as five rounded white bars centred on the view's middle line. setAmplitude
 * clamps the value to 0..100 and asks for a redraw, and onDraw then scales each bar by its entry
 * in the shape profile.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The call screen's voice level: a row of bars whose height follows the last amplitude (dB, 0 to
 * 100; 0 draws them flat).
 */
class CallWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val shape = floatArrayOf(0.4f, 0.7f, 1f, 0.7f, 0.4f)
    var amplitude = 0f
        private set

    fun setAmplitude(db: Float) {
        amplitude = db.coerceIn(0f, 100f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val barWidth = width / (shape.size * 2f)
        val middle = height / 2f
        for (i in shape.indices) {
            // Half the bar height is never below half a bar width, so at amplitude 0 each bar is a
            // dot; e.g. height 100, amplitude 50, middle bar: 50 * 1 * 50 / 100 = 25, so the bar
            // spans 25 to 75.
            val half = maxOf(barWidth / 2, middle * shape[i] * amplitude / 100f)
            val left = barWidth * (2 * i + 0.5f)
            canvas.drawRoundRect(left, middle - half, left + barWidth, middle + half, barWidth / 2, barWidth / 2, paint)
        }
    }
}
