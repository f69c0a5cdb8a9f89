/*
 * Shows each keyword from Args as a rounded chip inside a flow layout, using the base guide-view
 * construction steps.
 */
package com.rentedex.collie.layout.realtimerecord

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import com.caverock.androidsvg.SVGParseException
import com.rentedex.collie.R
import com.rentedex.collie.view.view.FlowLayout
import com.rentedex.collie.view.view.RoundedTextView
import com.rentedex.comi.common.android.dpToPx
import com.rentedex.comi.common.android.padding
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

@SuppressLint("ViewConstructor")
class KeyWordsView @Throws(SVGParseException::class) constructor(context: Activity, sc: SummaryContent) :
    BaseGuideView(context, sc) {

    lateinit var keyWordsLayout: FlowLayout
    override fun getLayoutId(): Int {
        return R.layout.layout_keywords
    }

    override fun initView() {
        keyWordsLayout = findViewById(R.id.key_words)
    }

    override fun initData(args: Args) {
        // Chips are added in list order; a null list adds nothing, and the base placeholder shows
        // instead.
        args.keywords?.forEach {
            val textView = RoundedTextView(context, 8.dpToPx(), context.getColor(R.color.bg_gray))
            textView.text = it
            // padding is the same object as textView, so the padding and the text color both apply
            // to the chip that gets added.
            val padding: View = textView
            padding.padding(8.dpToPx())
            textView.setTextColor(textView.context.getColor(R.color.black60))
            keyWordsLayout.addView(padding)

        }
    }

    override fun isNoData(args: Args): Boolean {
        return args.keywords.isNullOrEmpty()
    }
}
