/*
 * Builds a tappable meeting row: it inflates a layout, fills its text views from a MeetingBean,
 * and on tap calls an optional listener and opens the meeting detail screen. setData stores the
 * bean, and the click handler reads its id and originFlag from that field. Before setData runs,
 * both extras are null.
 */
package com.rentedex.collie.view.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rentedex.collie.R
import com.rentedex.collie.ui.meeting.MeetingDetailActivity
import com.rentedex.collie.util.formatTime
import com.rentedex.model.network.MeetingBean

class MeetingItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    lateinit var contentTv: TextView
    lateinit var timeTagTv: TextView
    lateinit var titleTv: TextView
    lateinit var timeTv: TextView
    lateinit var bgLayout: RelativeLayout
        private set
    lateinit var noContent: View
    var meeting: MeetingBean? = null

    var listener: OnItemClickListener? = null

    /**
     * The layout must be inflated before findViews, and findViews must run before setData, because
     * the lateinit view fields are only assigned there.
     */
    init {
        inflate(context, R.layout.item_entrance_meeting, this)
        findViews()
        setupEvent()
    }

    private fun findViews() {
        contentTv = findViewById(R.id.content)
        timeTagTv = findViewById(R.id.time_tag)
        titleTv = findViewById(R.id.title)
        timeTv = findViewById(R.id.time)
        bgLayout = findViewById(R.id.bg)
        noContent = findViewById(R.id.no_content)
    }

    private fun setupEvent() {
        setOnClickListener {
            // The listener is notified before the detail activity starts. A null listener is
            // skipped, but navigation still happens.
            listener?.onClick()
            context.startActivity(Intent(context, MeetingDetailActivity::class.java).apply {
                putExtra("id", meeting?.id)
                putExtra("originFlag", meeting?.originFlag)
            })
        }
    }

    fun setData(meeting: MeetingBean) {
        this.meeting = meeting
        contentTv.text = meeting.summaryText
        // Duration is divided by 1000 before formatting, so a value of 90000 passes 90 to
        // formatTime.
        timeTagTv.text = formatTime(meeting.duration / 1000)
        titleTv.text = meeting.title
        timeTv.text = meeting.meetingTime
        // A null or empty summary switches to the no-summary background and shows the placeholder
        // view. A non-empty summary leaves both as they are.
        if (meeting.summaryText.isNullOrEmpty()) {
            bgLayout.setBackgroundResource(R.drawable.meeting_summary_bg_none)
            noContent.visibility = View.VISIBLE
        }
    }

    open interface OnItemClickListener {
        fun onClick()
    }
}
