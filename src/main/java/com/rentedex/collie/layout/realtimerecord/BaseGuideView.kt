/*
 * Base for the summary section views. The constructor inflates the subclass layout, fills in the
 * shared title, icon and empty placeholder, and then lets the subclass look up its views and bind
 * its data. Every step runs inside the constructor.
 */
package com.rentedex.collie.layout.realtimerecord

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGImageView
import com.caverock.androidsvg.SVGParseException
import com.rentedex.collie.R
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

abstract class BaseGuideView @Throws(SVGParseException::class) constructor(
    context: Context,
    private val summaryContent: SummaryContent
) : LinearLayout(context) {
    private var mBaseTitleTv: TextView? = null
    private var mBaseNoContentTv: TextView? = null
    private var mBaseTitleSVG: SVGImageView? = null


    /**
     * Views must be inflated before any lookup, and initData is skipped when args is null.
     */
    init {
        inflate(context, getLayoutId(), this)
        initBaseView()
        initView()
        summaryContent.args?.let { initData(it) }
    }

    abstract fun getLayoutId(): Int


    abstract fun initView()

    abstract fun initData(args: Args)

    /**
     * This is called from initBaseView during the superclass constructor, before subclass
     * properties are initialized, so it should read only args.
     */
    abstract fun isNoData(args: Args): Boolean

    @Throws(SVGParseException::class)
    private fun initBaseView() {
        mBaseTitleTv = findViewById(R.id.title)
        mBaseNoContentTv = findViewById(R.id.no_content)
        mBaseTitleSVG = findViewById(R.id.svg)
        mBaseTitleTv?.text = summaryContent.name
        mBaseNoContentTv?.text = when (summaryContent.name) {
            "关键词" -> "暂无关键词"
            "会议摘要" -> "暂无摘要"
            else -> "暂无总结"
        }
        // The icon is parsed only if its text contains "svg"; an SVGParseException propagates out
        // of the constructor.
        if (summaryContent.icon.isNotEmpty() && summaryContent.icon.contains("svg")) {
            val svg = SVG.getFromString(summaryContent.icon) //从字符串加载SVG
            mBaseTitleSVG?.setSVG(svg)
        } else {
            mBaseTitleSVG?.visibility = View.GONE
        }
        val args = summaryContent.args
        mBaseNoContentTv?.visibility = if (args == null || isNoData(args)) View.VISIBLE else View.GONE
    }
}
