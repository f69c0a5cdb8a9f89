/*
 * Reads the corner radius once from the XML attributes. On every draw it clips the canvas to a
 * rounded rectangle the size of the view, then lets the ImageView draw inside that clip.
 */
package com.rentedex.comi.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.rentedex.comi.lib_common.R

/** An ImageView clipped to a rounded rectangle of app:cornerRadius. */
class RoundedImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val cornerRadius: Float
    private val path = Path()
    private val rect = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView)
        // Defaults to 0 when the attribute is absent, which gives square corners.
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, 0f)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The rectangle and path are rebuilt on each draw so the clip follows size changes. They
        // are reused fields, so no objects are allocated per frame.
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        path.reset()
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        // Saving and restoring around the clip stops it from affecting anything drawn after this
        // view's content.
        canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restore()
    }
}
