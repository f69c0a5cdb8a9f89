/*
 * Shows four segments of equal weight; setLevel picks one colour for the level and paints the
 * first `level` segments with it and the rest light grey.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.rentedex.collie.R

/** Password strength: four segments, the first `level` of them coloured as the level's label is. */
class LevelBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val segments = List(4) { View(context) }

    var level = 0
        private set

    init {
        orientation = HORIZONTAL
        segments.forEach { addView(it, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)) }
        // Called after the segments are added, so the bar starts all grey.
        setLevel(0)
    }

    fun setLevel(level: Int) {
        this.level = level
        // Values outside 1 to 4 give light grey, so 0, negatives and anything above 4 leave every
        // segment grey; level 2 paints two segments orange.
        val color = when (level) {
            1 -> context.getColor(R.color.text_red)
            2 -> context.getColor(R.color.orange)
            3 -> context.getColor(R.color.brand_blue)
            4 -> context.getColor(R.color.green)
            else -> Color.LTGRAY
        }
        segments.forEachIndexed { i, v -> v.setBackgroundColor(if (i < level) color else Color.LTGRAY) }
    }
}
