/*
 * Places children left to right in rows and starts a new row when the next child would pass the
 * content width. onMeasure and onLayout apply the same wrap rule to the children that are not
 * GONE, so the measured size matches the positions used. itemSpacing and lineSpacing come from
 * styled attributes and default to 0.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.rentedex.collie.R

/** Lays its children out in rows, wrapping to a new row when one is full. */
class FlowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewGroup(context, attrs) {
    private val itemSpacing: Int
    private val lineSpacing: Int

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout)
        itemSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_itemSpacing, 0)
        lineSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_lineSpacing, 0)
        a.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        var usedWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // The x > 0 check gives a child wider than the row a row of its own; e.g. width 100,
            // spacing 10 and widths 40, 40, 40: x goes 0, 50, 100, and the third child wraps
            // because 100 + 40 > 100.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + lineSpacing
                lineHeight = 0
            }
            x += child.measuredWidth + itemSpacing
            // The trailing spacing is subtracted so the measured width ends at the last child of
            // the widest row.
            usedWidth = maxOf(usedWidth, x - itemSpacing)
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        setMeasuredDimension(
            resolveSize(usedWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(y + lineHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // This uses the width actually given in layout, which can differ from the size offered to
        // onMeasure.
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) continue
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += lineHeight + lineSpacing
                lineHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + itemSpacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
