/*
 * Lists chapters as SectionItemView rows with headline, a start-end time range and summary.
 * initView binds the container that initData fills in chapter order, and isNoData reports missing
 * or empty chapters.
 */
package com.rentedex.collie.layout.realtimerecord

import android.content.Context
import android.widget.LinearLayout
import com.rentedex.collie.R
import com.rentedex.collie.util.formatTime
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

class SectionSummaryView(context: Context, sc: SummaryContent) : BaseGuideView(context, sc) {

    private lateinit var sectionList: LinearLayout

    override fun getLayoutId(): Int {
        return R.layout.layout_section_summary
    }

    override fun isNoData(args: Args): Boolean {
        return args.chapters.isNullOrEmpty()
    }

    override fun initView() {
        sectionList = findViewById(R.id.section_list)
    }

    override fun initData(args: Args) {
        args.chapters?.forEach {
            SectionItemView(context).apply {
                // Both bounds are divided by 1000 before formatTime, so start 65000 and end 130000
                // give formatTime(65) + "-" + formatTime(130).
                setData(
                    it.headline,
                    it.start.div(1000).formatTime() + "-" + it.end.div(1000).formatTime(),
                    it.summary
                )
            }.also {
                sectionList.addView(it)
            }
        }
    }
}
