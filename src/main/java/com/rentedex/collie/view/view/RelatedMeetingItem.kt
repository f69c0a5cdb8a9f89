package com.rentedex.collie.view.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.rentedex.collie.R
import com.rentedex.model.network.RelatedMeeting

/**
 * A meeting the new recording can be related to; without data it is the "not related" choice.
 * A tap hands its title to the check listener.
 */
class RelatedMeetingItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /** The related meeting's id, "" for the "not related" choice (View's own id is an Int). */
    var itemId = ""
        private set
    private val container: LinearLayout
    private val titleTv: TextView
    private val timeTv: TextView

    init {
        inflate(context, R.layout.item_related_meeting, this)
        container = findViewById(R.id.related_meeting_container)
        titleTv = findViewById(R.id.related_meeting_title)
        timeTv = findViewById(R.id.related_meeting_time)
    }

    fun setData(bean: RelatedMeeting) {
        itemId = bean.id
        titleTv.text = bean.title
        timeTv.text = bean.time
    }

    fun setChecked(checked: Boolean) {
        isSelected = checked
        container.setBackgroundResource(if (checked) R.drawable.round_bg_blue_shape else R.drawable.round_bg_gray)
    }

    fun setCheckListener(listener: (String) -> Unit) {
        setOnClickListener { listener(titleTv.text.toString()) }
    }
}
