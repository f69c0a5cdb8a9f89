/*
 * A focusable drop-down menu whose three rows report their number to one listener. It also keeps
 * the collect flag, so a caller can flip the label before a request and read it back later. It
 * greys out the export row during downloads.
 */
package com.rentedex.collie.dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.rentedex.collie.R

/**
 * 录音详情的更多菜单: item 1 = export, 2 = collect or cancel, 3 = delete. Export is disabled while
 * a download runs.
 */
class MeetingMenuPopup(activity: Activity) : PopupWindow(
    LayoutInflater.from(activity).inflate(R.layout.meeting_menu_popup, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    /**
     * Mirrors the label last set by setCollect; callers read it through isCollect().
     */
    private var collect = false
    private var onItemClick: ((Int) -> Unit)? = null
    private val exportItem: View = contentView.findViewById(R.id.ll_above)
    private val collectText: TextView = contentView.findViewById(R.id.collect_tv)
    private val collectIcon: TextView = contentView.findViewById(R.id.collect_icon)

    init {
        // With no listener set, taps on any row do nothing.
        exportItem.setOnClickListener { onItemClick?.invoke(1) }
        contentView.findViewById<View>(R.id.ll_center).setOnClickListener { onItemClick?.invoke(2) }
        contentView.findViewById<View>(R.id.ll_delete).setOnClickListener { onItemClick?.invoke(3) }
        // Starts as not collected, so the label shows a valid string before any caller sets it.
        setCollect(false)
    }

    fun setOnItemClick(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    fun setCollect(isCollect: Boolean) {
        collect = isCollect
        collectText.setText(if (isCollect) R.string.un_collect else R.string.collect)
        collectIcon.isSelected = isCollect
    }

    fun isCollect(): Boolean = collect

    fun setDownLoading(isDownLoading: Boolean) {
        // A disabled row ignores taps; the lowered alpha is the only visual sign of that.
        exportItem.isEnabled = !isDownLoading
        exportItem.alpha = if (isDownLoading) 0.4f else 1f
    }

    fun show(anchor: View) {
        showAsDropDown(anchor)
    }
}
