/*
 * Shows the meeting duration and the paragraph summary from Args in two text views, following the
 * base guide-view construction order.
 */
package com.rentedex.collie.layout.realtimerecord

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.caverock.androidsvg.SVGParseException
import com.rentedex.collie.R
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

@SuppressLint("ViewConstructor")
class MeetingSummaryView @Throws(SVGParseException::class) constructor(context: Context, sc: SummaryContent) :
    BaseGuideView(context, sc) {
    private lateinit var timeTv: TextView
    private lateinit var contentTv: TextView

    override fun getLayoutId(): Int {
        return R.layout.layout_meeting_summary
    }

    override fun initView() {
        timeTv = findViewById(R.id.meeting_time)
        contentTv = findViewById(R.id.content)
    }

    override fun initData(args: Args) {
        // The duration text is set whenever it is present, but it becomes visible only together
        // with a non-empty summary below.
        if (!args.meetingDuration.isNullOrEmpty()) {
            timeTv.text = args.meetingDuration
        }
        if (!args.paragraphSummary.isNullOrEmpty()) {
            timeTv.visibility = View.VISIBLE
            contentTv.visibility = View.VISIBLE
        }
        // The text is assigned even when null or empty; in that case both views keep their initial
        // visibility, and isNoData makes the base show its placeholder.
        contentTv.text = args.paragraphSummary
    }

    override fun isNoData(args: Args): Boolean {
        return args.paragraphSummary.isNullOrEmpty()
    }
}
