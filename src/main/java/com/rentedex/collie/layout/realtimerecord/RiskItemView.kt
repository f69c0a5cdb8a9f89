/*
 * A vertical row that inflates its own layout and exposes plain setters for its four text fields.
 * It keeps no state beyond those views.
 */
package com.rentedex.collie.layout.realtimerecord

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.rentedex.collie.R

/** One risk of the risks-and-solutions card: level tag, title, content and solution. */
class RiskItemView(context: Context) : LinearLayout(context) {
    private val levelTag: TextView
    private val title: TextView
    private val content: TextView
    private val solution: TextView

    init {
        orientation = VERTICAL
        // attachToRoot is true, so the layout's views become children of this LinearLayout, and
        // the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.item_risk_view, this, true)
        levelTag = findViewById(R.id.level_tag)
        title = findViewById(R.id.title)
        content = findViewById(R.id.content)
        solution = findViewById(R.id.solution)
    }

    fun setLevelTag(text: String) {
        levelTag.text = text
    }

    fun setTitle(text: String) {
        title.text = text
    }

    fun setContent(text: String) {
        content.text = text
    }

    fun setSolution(text: String) {
        solution.text = text
    }
}
