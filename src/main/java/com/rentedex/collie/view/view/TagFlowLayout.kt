/*
 * Builds one item view per tag whenever tags is assigned and arranges the items in wrapping rows,
 * with an 8dp gap between items and between rows. Each item's click reads editable at click time
 * and calls either the delete listener or the select listener. The delete icon's visibility is
 * fixed when the item is built, so setEditable reassigns tags to rebuild the items. The measured
 * width is the size offered by the parent, and the height comes from the rows.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rentedex.collie.R

/**
 * Search history tags (layout item_tag each), laid out in rows that wrap. In edit mode each tag
 * shows its delete icon and a tap deletes it; otherwise a tap selects it.
 */
class TagFlowLayout(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
    /**
     * 8dp in pixels, used for both the horizontal and the vertical gaps; at density 2 this is
     * 16px.
     */
    private val spacing = (8 * resources.displayMetrics.density).toInt()
    private var editable = false
    private var onTagClick: ((String) -> Unit)? = null
    private var onTagDelete: ((String) -> Unit)? = null

    var tags: List<String> = emptyList()
        set(value) {
            field = value
            // Each assignment replaces every child, so handlers, icon visibility and order match
            // the new list; an empty list leaves no children.
            removeAllViews()
            value.forEach { tag ->
                val item = LayoutInflater.from(context).inflate(R.layout.item_tag, this, false)
                item.findViewById<TextView>(R.id.tvTag).text = tag
                item.findViewById<View>(R.id.ivDelete).visibility = if (editable) VISIBLE else GONE
                item.setOnClickListener {
                    if (editable) onTagDelete?.invoke(tag) else onTagClick?.invoke(tag)
                }
                addView(item)
            }
        }

    fun setEditable(editable: Boolean) {
        this.editable = editable
        // The self-assignment runs the setter again and rebuilds every item in the new mode.
        tags = tags
    }

    fun setOnTagClick(listener: (String) -> Unit) {
        onTagClick = listener
    }

    fun setOnTagDelete(listener: (String) -> Unit) {
        onTagDelete = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // Same wrap rule as onLayout: a new row starts only when the row already holds an item
            // and this one would pass the content width.
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
        // The width comes from the spec size rather than from the rows, so the view takes the full
        // width it is offered.
        setMeasuredDimension(
            resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec),
            resolveSize(y + rowHeight + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxWidth = r - l - paddingLeft - paddingRight
        var x = 0
        var y = 0
        var rowHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (x > 0 && x + child.measuredWidth > maxWidth) {
                x = 0
                y += rowHeight + spacing
                rowHeight = 0
            }
            child.layout(paddingLeft + x, paddingTop + y, paddingLeft + x + child.measuredWidth, paddingTop + y + child.measuredHeight)
            x += child.measuredWidth + spacing
            rowHeight = maxOf(rowHeight, child.measuredHeight)
        }
    }
}
