/*
 * Lists the contents entries as SectionItemView rows of title and content, appended in order to
 * the container that initView binds; isNoData reports missing or empty contents.
 */
package com.rentedex.collie.layout.realtimerecord

import android.content.Context
import android.widget.LinearLayout
import com.rentedex.collie.R
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

class TopicAndConclusionView(context: Context, sc: SummaryContent) : BaseGuideView(context, sc) {

    lateinit var itemList: LinearLayout

    override fun isNoData(args: Args): Boolean {
        return args.contents.isNullOrEmpty()
    }

    override fun initView() {
        itemList = findViewById(R.id.content)
    }

    override fun initData(args: Args) {
        args.contents?.forEach {
            SectionItemView(context).apply {
                // The empty time argument hides the row's time view, so only title and content
                // show.
                setData(it.title, "", it.content)
            }.also {
                itemList.addView(it)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_topic_conclusion
    }
}
