package com.rentedex.collie.view.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Bars whose height follows the voice amplitude (0..1) of a call. */
class CallWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF3D7EFF.toInt() }
    private var amplitude = 0f

    fun setAmplitude(value: Float) {
        amplitude = value.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bars = 5
        val w = width.toFloat() / (bars * 2 - 1)
        for (i in 0 until bars) {
            val scale = 0.2f + 0.8f * amplitude * (1f - Math.abs(i - bars / 2) / bars.toFloat())
            val h = height * scale
            val left = i * 2 * w
            canvas.drawRect(left, (height - h) / 2, left + w, (height + h) / 2, paint)
        }
    }
}
