package com.rentedex.collie.view.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.rentedex.collie.R
import com.rentedex.model.network.RecordTemplateBean

/** A record template of the start dialog; a tap hands its template id to the check listener. */
class RecordTemplateItem @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    /** The template id (View's own id is an Int). */
    var itemId = ""
        private set
    private val container: LinearLayout
    private val titleTv: TextView
    private val shortcutTv: TextView

    init {
        inflate(context, R.layout.item_record_template, this)
        container = findViewById(R.id.container)
        titleTv = findViewById(R.id.title)
        shortcutTv = findViewById(R.id.shortcut)
    }

    fun setData(bean: RecordTemplateBean) {
        itemId = bean.id
        titleTv.text = bean.title
        shortcutTv.text = bean.shortcut
    }

    fun setChecked(checked: Boolean) {
        isSelected = checked
        container.setBackgroundResource(if (checked) R.drawable.round_bg_blue_shape else R.drawable.round_bg_gray)
    }

    fun setCheckListener(listener: (String) -> Unit) {
        setOnClickListener { listener(itemId) }
    }
}
