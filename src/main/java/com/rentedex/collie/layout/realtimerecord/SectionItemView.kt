/*
 * Row view with time, title and content text views inflated from item_section_view. Each
 * constructor inflates and binds all three views before any property can be set. setData or the
 * properties push text into them, and an empty time or title hides its view.
 */
package com.rentedex.collie.layout.realtimerecord

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.rentedex.collie.R

class SectionItemView : LinearLayout {

    val timeTv: TextView
    val titleTv: TextView
    val contentTv: TextView

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.item_section_view, this)
        timeTv = findViewById(R.id.time)
        titleTv = findViewById(R.id.title)
        contentTv = findViewById(R.id.content)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        inflate(context, R.layout.item_section_view, this)
        timeTv = findViewById(R.id.time)
        titleTv = findViewById(R.id.title)
        contentTv = findViewById(R.id.content)
    }

    fun setData(title: String, time: String, content: String) {
        this.title = title
        this.time = time
        this.content = content
    }

    /**
     * The "" initializer writes the backing field without running the setter, so the views keep
     * their layout text until a value is assigned.
     */
    var time: String = ""
        set(value) {
            field = value
            if (value.isEmpty()) timeTv.visibility = GONE
            else timeTv.text = value
        }

    var title: String = ""
        set(value) {
            field = value
            if (value.isEmpty()) titleTv.visibility = GONE
            else titleTv.text = value
        }

    /**
     * Unlike time and title, content is assigned even when empty and never hides its view.
     */
    var content: String = ""
        set(value) {
            field = value
            contentTv.text = value
        }
}
