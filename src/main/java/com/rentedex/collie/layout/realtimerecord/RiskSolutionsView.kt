/*
 * Shows a list of risk entries, each as a RiskItemView carrying level tag, title, content and
 * solution. initView binds the container that initData later fills, and isNoData reports a missing
 * or empty risk list.
 */
package com.rentedex.collie.layout.realtimerecord

import android.content.Context
import android.widget.LinearLayout
import com.rentedex.collie.R
import com.rentedex.comi.common.android.dpToPx
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

class RiskSolutionsView(context: Context, sc: SummaryContent) : BaseGuideView(context, sc) {

    lateinit var riskList: LinearLayout

    override fun getLayoutId(): Int {
        return R.layout.layout_risk_solutions
    }

    override fun isNoData(args: Args): Boolean {
        return args.risks.isNullOrEmpty()
    }

    override fun initView() {
        riskList = findViewById(R.id.risk_list)
    }

    override fun initData(args: Args) {
        // Items are ordered by level parsed as an integer; sortedBy puts null keys (missing or
        // non-numeric levels) first and keeps ties in order, so levels "2", "1", "x" come out as
        // "x", "1", "2".
        args.risks?.sortedBy { it.level?.toIntOrNull() }?.forEach { data ->
            RiskItemView(context).apply {
                setLevelTag(data.riskLevel)
                setTitle(data.title)
                setContent(data.content)
                setSolution(data.solution)
            }.also {
                // The cast below works because addView has just given the child
                // LinearLayout.LayoutParams, so the margin must be set after adding.
                riskList.addView(it)
                (it.layoutParams as LinearLayout.LayoutParams).bottomMargin = 8.dpToPx()
            }
        }
    }
}
