/*
 * Shows one radio tab per work entry, labelled with its speaker id, and below the tabs the words
 * of the selected speaker as SectionItemView rows. initData builds the tabs, checks the first and
 * lists its words directly, then installs a listener that rebuilds the word list whenever another
 * tab is checked. Tab ids come from speakerId.hashCode(), which is how the listener maps a checked
 * tab back to its work entries.
 */
package com.rentedex.collie.layout.realtimerecord

import android.content.Context
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.rentedex.collie.R
import com.rentedex.comi.common.android.dpToPx
import com.rentedex.comi.common.android.padding
import com.rentedex.model.network.Args
import com.rentedex.model.network.SummaryContent

class WorkProcessView(context: Context, sc: SummaryContent) : BaseGuideView(context, sc) {

    lateinit var speakerList: RadioGroup
    lateinit var wordsList: LinearLayout

    override fun getLayoutId(): Int {
        return R.layout.layout_work_process
    }

    override fun isNoData(args: Args): Boolean {
        return args.works.isNullOrEmpty()
    }

    override fun initView() {
        speakerList = findViewById(R.id.speaker_list)
        wordsList = findViewById(R.id.words_list)
    }

    override fun initData(args: Args) {
        // Clears the tabs left by any earlier initData call before adding new ones.
        speakerList.removeAllViews()
        args.works?.forEachIndexed { index, workBean ->
            speakerList.visibility = VISIBLE
            RadioButton(context).apply {
                // This id is what the listener later compares against checkedId.
                id = workBean.speakerId.hashCode()
                text = "发言人" + workBean.speakerId
            }.also {
                speakerList.addView(it)
                (it.layoutParams as LinearLayout.LayoutParams).apply {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    height = LinearLayout.LayoutParams.MATCH_PARENT
                    // Only later tabs get an 8dp start margin; the first tab is checked instead.
                    if (index > 0) {
                        marginStart = 8.dpToPx()
                    } else
                        it.isChecked = true
                }.also { params ->
                    it.layoutParams = params
                }
                it.padding(8.dpToPx(), 0, 8.dpToPx(), 0)
                it.compoundDrawablePadding = 4.dpToPx()
                // setCompoundDrawables draws nothing without explicit bounds, hence setBounds to
                // 16dp; icons cycle by index % 3, so index 4 gets speaker2.
                it.setCompoundDrawables(
                    AppCompatResources.getDrawable(
                        context, when (index % 3) {
                            0 -> R.mipmap.speaker1
                            1 -> R.mipmap.speaker2
                            else -> R.mipmap.speaker3
                        }
                    ).apply {
                        this?.setBounds(0, 0, 16.dpToPx(), 16.dpToPx())
                    },
                    null,
                    null,
                    null
                )

                // Removes the radio circle so the tab shows only icon, text and background.
                it.buttonDrawable = null
                it.setTextColor(
                    ContextCompat.getColorStateList(
                        context,
                        R.color.navi_button_color
                    )
                )
                it.setBackgroundResource(R.drawable.speaker_button_bg)
            }

            // The first tab was checked before the listener below existed, so no callback fires
            // for it and its words are added here directly.
            if (index == 0) {
                workBean.words.forEach {
                    wordsList.visibility = VISIBLE
                    SectionItemView(context).apply {
                        setData(it.title, "", it.text)
                    }.also {
                        wordsList.addView(it)
                    }
                }
            }
        }
        speakerList.setOnCheckedChangeListener { group, checkedId ->
            wordsList.removeAllViews()
            args.works?.forEach {
                // After the list is cleared, every work whose speakerId hashes to the checked id
                // adds its words.
                if (it.speakerId.hashCode() == checkedId)
                    it.words.forEach { words ->
                        SectionItemView(context).apply {
                            setData(words.title, "", words.text)
                        }.also { view ->
                            wordsList.addView(view)
                        }
                    }
            }
        }
    }
}
