/*
 * Lists each question and answer from Args as its own section item, stacked in a linear layout,
 * using the base guide-view construction order.
 */
package com.rentedex.collie.layout.realtimerecord

import android.annotation.SuppressLint
import android.app.Activity
import android.widget.LinearLayout
import com.caverock.androidsvg.SVGParseException
import com.rentedex.collie.R
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

@SuppressLint("ViewConstructor")
class QuestionsAnswersView @Throws(SVGParseException::class) constructor(context: Activity, sc: SummaryContent) :
    BaseGuideView(context, sc) {
    private lateinit var itemList: LinearLayout

    override fun isNoData(args: Args): Boolean {
        return args.questionsAnswers.isNullOrEmpty()
    }

    override fun initView() {
        itemList = findViewById(R.id.item_list)
    }

    override fun initData(args: Args) {
        // One item view is created per pair and added in list order; a null list adds nothing, and
        // the base placeholder shows instead.
        args.questionsAnswers?.forEach { answer ->
            val itemView = SectionItemView(context)
            itemView.setData(answer.question, "", answer.answer)
            itemList.addView(itemView)

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_questions_answers
    }
}
