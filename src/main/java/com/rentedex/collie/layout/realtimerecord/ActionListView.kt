/*
 * Renders the action items from Args as one numbered text block inside a single section item,
 * using the shared guide-view construction steps.
 */
package com.rentedex.collie.layout.realtimerecord

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.caverock.androidsvg.SVGParseException
import com.rentedex.collie.R
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

@SuppressLint("ViewConstructor")
class ActionListView @Throws(SVGParseException::class) constructor(context: Context, sc: SummaryContent) :
    BaseGuideView(context, sc) {
    lateinit var item: SectionItemView

    override fun initView() {
        item = findViewById(R.id.item)
    }

    override fun initData(args: Args) {
        // Items are numbered from 1 and each ends with a newline; for example, items "a" and "b"
        // give "1. a\n2. b\n".
        val items = args.items ?: return
        val buffer = StringBuilder()
        items.forEachIndexed { index, actions ->
            buffer.append("${index + 1}. ${actions.text}").append("\n")
        }
        if (!buffer.isEmpty()) {
            item.visibility = View.VISIBLE
        }
        item.setData("", "", buffer.toString())

    }

    override fun getLayoutId(): Int {
        return R.layout.layout_action_list
    }

    /**
     * This feeds the base class's empty placeholder; a null list and an empty list both count as
     * no data.
     */
    override fun isNoData(args: Args): Boolean {
        return args.items.isNullOrEmpty()
    }
}
