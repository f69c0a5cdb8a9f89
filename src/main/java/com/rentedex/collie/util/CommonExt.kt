/*
 * Formats second counts as clock text and draws coloured dividers in RecyclerView lists.
 */
package com.rentedex.collie.util

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/** Seconds as HH:mm:ss, e.g. 65 -> "00:01:05". */
fun formatTime(seconds: Int): String =
    String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)

/**
 * Without the rename, the extension and the top-level function would both compile to the same
 * static formatTime(int) and clash.
 */
@JvmName("formatTimeOf")
fun Int.formatTime(): String = formatTime(this)

/** A line of the given colour and height (px) between the items. */
fun RecyclerView.divider(color: Int, height: Int) {
    val paint = Paint().apply { this.color = color }
    addItemDecoration(object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Position 0 gets no gap, and neither does -1 (NO_POSITION, a view being removed);
            // every later item is pushed down by height.
            if (parent.getChildAdapterPosition(view) > 0) outRect.top = height
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            for (i in 0 until parent.childCount) {
                val child = parent.getChildAt(i)
                // Skips the same positions as getItemOffsets, so a bar is drawn only where a gap
                // was made.
                if (parent.getChildAdapterPosition(child) <= 0) continue
                // Fills the gap above the child, from left padding to right padding, e.g.
                // child.top 200 and height 2 give y 198 to 200.
                c.drawRect(
                    parent.paddingLeft.toFloat(), (child.top - height).toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), paint
                )
            }
        }
    })
}
