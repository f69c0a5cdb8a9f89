/*
 * Renders history chats as a list of headers, chat rows and an optional trailing loading slot, and
 * keeps a separate set of selected chat ids for multi-select. Lists arrive through ListAdapter's
 * submitList, and DiffCallback matches chat rows by bean id and headers by title. Binding a chat
 * row wires taps, long presses and checkbox taps: the long-press popup and row clicks report to
 * HistoryChatActionListener, and checkbox taps update selectedItemIds and notify
 * itemCheckedListener. Selection is not stored in the list items, so submitting a new list leaves
 * it unchanged. Every selection change rebinds all rows through notifyDataSetChanged.
 */
package com.rentedex.collie.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.rentedex.collie.R
import com.rentedex.comi.common.listener.HistoryChatActionListener
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean
import com.rentedex.comi.common.viewmodel.bean.HistoryChatItem
import com.rentedex.comi.http.url.UrlConfigManager

class HistoryChatAdapter(private val actionListener: HistoryChatActionListener) :
    ListAdapter<HistoryChatItem, RecyclerView.ViewHolder>(DiffCallback()) {
    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
        private const val VIEW_TYPE_FOOTER = 2
        private const val Tag = "HistoryChatAdapter"
    }

    // ================= 数据状态 =================
    private val selectedItemIds = mutableSetOf<String>()
    /**
     * Read at bind time to show or hide each row's checkbox; while the checkbox is visible, long
     * presses are ignored.
     */
    private var isMultiSelectMode = false
    /**
     * When true, one extra slot with no data item sits at position currentList.size.
     */
    private var showLoadingFooter = false


    // ================= 核心方法 =================
     var itemCheckedListener: OnChatItemCheckedListener? = null

    /**
     * Fired after a checkbox tap has already toggled the id in the selection.
     */
    interface OnChatItemCheckedListener {
        fun onItemChecked(itemId: String)
    }

    fun setClickListener(listener: OnChatItemCheckedListener) {
        this.itemCheckedListener = listener
    }

    /**
     * The selection is cleared both when entering and when leaving the mode, and a full rebind
     * updates every row's checkbox visibility.
     */
    fun enableMultiSelect(enable: Boolean) {
        isMultiSelectMode = enable
        selectedItemIds.clear()
        notifyDataSetChanged()
        Log.d(Tag,"enableMultiSelect 更新")
    }

    /**
     * Adds or removes the extra footer slot past the list end, and tells the list of it.
     */
    fun showFooterLoading(show: Boolean) {
        // This guard avoids inserting or removing the slot twice, which would leave the adapter's
        // count out of step with what the list was told.
        if (showLoadingFooter == show) return
        showLoadingFooter = show
        // The slot always sits just past the data, so with 5 items it is inserted at or removed
        // from position 5.
        if (show) notifyItemInserted(currentList.size) else notifyItemRemoved(currentList.size)
    }

    /**
     * For example, 10 items with the footer shown gives a count of 11.
     */
    override fun getItemCount() =
        super.getItemCount() + if (showLoadingFooter) 1 else 0

    /**
     * The ITEM branch accepts anything that is not a HistoryChatItem.Footer, so only Footer
     * entries in the data reach the else branch.
     */
    override fun getItemViewType(position: Int): Int = when {
        // 超出数据范围的位置为加载中 Footer
        position >= currentList.size -> VIEW_TYPE_FOOTER
        getItem(position) is HistoryChatItem.Header -> VIEW_TYPE_HEADER
        getItem(position) is HistoryChatItem.ChatItem || getItem(position) !is HistoryChatItem.Footer -> VIEW_TYPE_ITEM
        else -> VIEW_TYPE_FOOTER
    }

    /**
     * Each view type inflates its own layout, and any other type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_HEADER -> HeaderViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.history_chat_header, parent, false)
        )

        VIEW_TYPE_ITEM -> ItemViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.history_chat_item_layout, parent, false)
        )

        VIEW_TYPE_FOOTER -> FooterViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.history_chat_footer_loading, parent, false)
        )

        else -> throw IllegalArgumentException("Invalid view type")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.d(Tag, "onBindViewHolder position=$position, data.size=${currentList.size}")
        // The extra loading slot has no data item, so it returns here after the warning and shows
        // its layout as inflated.
        if (position >= currentList.size) {
            Log.w(Tag, "onBindViewHolder 越界: $position >= ${currentList.size}")
            return
        }

        // Footer-type holders, whether for the extra slot or for a Footer entry in the data, are
        // not bound any further.
        if (holder is FooterViewHolder) {
            return
        }

        val item = getItem(position)
        when (item) {
            is HistoryChatItem.Header -> {
                holder as HeaderViewHolder
                holder.tvHeader.text = item.title
                // Header text is drawn black at 40% opacity.
                holder.tvHeader.setTextColor(Color.parseColor("#000000"))
                holder.tvHeader.alpha = 0.4f // 设置透明度
                Log.d(Tag, "adapter显示title" + item.title);
            }

            is HistoryChatItem.Footer -> (holder as FooterViewHolder).progressBar.visibility = View.VISIBLE
            is HistoryChatItem.ChatItem -> {
                holder as ItemViewHolder
                holder.tvTitle.text = item.bean.name
                Log.d(Tag, "adapter显示历史数据" + item.bean.name);
                // The long-press highlight takes precedence and sets blue text and a pressed
                // background. Otherwise the background is cleared, which a recycled view needs,
                // and the text is blue only when highlighted.
                if (item.bean.longClickLighted == true) {
                    holder.tvTitle.setTextColor(Color.parseColor("#4379FF"))
                    holder.itemView
                        .setBackground(
                            ContextCompat.getDrawable(
                                holder.itemView.context,
                                R.drawable.item_long_click_background
                            )
                        )
                    holder.itemView.invalidate()
                } else {
                    holder.tvTitle.setTextColor(if (item.bean.highlighted) Color.parseColor("#4379FF") else Color.BLACK)
                    holder.itemView.setBackground(null)
                    holder.itemView.invalidate()
                }

                if (isMultiSelectMode) {
                    holder.cbSelect.visibility = View.VISIBLE
                } else {
                    holder.cbSelect.visibility = View.GONE
                }
                // The avatar shows only when superFlag is not "1" and iconUrl has non-blank text.
                // It loads from baseUrl + "/comi/" + iconUrl, circle-cropped, with the same
                // drawable used as placeholder and on error.
                if (item.bean.superFlag != "1" && !item.bean.iconUrl.isBlank()) {
                    holder.ivAvatar.visibility = View.VISIBLE
                    Glide.with(holder.ivAvatar.context)
                        .load(UrlConfigManager.baseUrl + "/comi/" + item.bean.iconUrl)
                        .circleCrop()
                        .placeholder(R.drawable.asist_avator)
                        .error(R.drawable.asist_avator)
                        .into(holder.ivAvatar)
                } else {
                    holder.ivAvatar.visibility = View.GONE
                    // With the avatar hidden, the text color is set again: blue if highlighted or
                    // longClickLighted.
                    holder.tvTitle.setTextColor(if (item.bean.highlighted || item.bean.longClickLighted) Color.parseColor("#4379FF") else Color.BLACK)

                    // Clearing cancels any pending load, so a recycled view does not later receive
                    // a previous row's image.
                    Glide.with(holder.ivAvatar.context).clear(holder.ivAvatar)
                }

                // The checked state comes from selectedItemIds rather than from the bean, so it
                // follows toggleSelection, selectAll and clearSelection.
                holder.cbSelect.isChecked = selectedItemIds.contains(item.bean.id)

                // 长按事件
                holder.itemView.setOnLongClickListener {
                    // The press is still consumed here, so nothing else reacts to it.
                    if (holder.cbSelect.visibility == View.VISIBLE) {
                        Log.d(Tag, "显示了checkbox不能再长按了")
                    } else {
                        // The holder's current position is read at press time, because the list
                        // may have shifted since binding; NO_POSITION means the row is detached.
                        // The flag is set on the shared bean object and only that row is rebound.
                        val pos = holder.adapterPosition
                        if (pos != RecyclerView.NO_POSITION) {
                            val data = currentList
                            val dataItem = data[pos]
                            if (dataItem is HistoryChatItem.ChatItem) {
                                dataItem.bean.longClickLighted = true
                                notifyItemChanged(pos)
                            }
                        }
                        val anchorView = holder.itemView
                        // The popup acts on the bean captured when this row was bound.
                        showCustomPopup(anchorView, item.bean)
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    true
                }

                // 普通点击
                holder.itemView.setOnClickListener {
                    actionListener.onClickItem(item.bean)
                }

                // 选择框点击
                holder.cbSelect.setOnClickListener {
                    // The selection is toggled before the listener runs, so getSelectedCount
                    // already reflects the tap.
                    item.bean.let { bean ->
                        toggleSelection(bean.id)
                        itemCheckedListener?.onItemChecked(bean.id)
                    }
                }

            }
        }


    }

    // ================= 多选逻辑 =================
     fun toggleSelection(id: String) {
        // This flips membership: an id that is present is removed, and a missing id is added.
        if (selectedItemIds.contains(id)) {
            selectedItemIds.remove(id)
        } else {
            selectedItemIds.add(id)
        }
        Log.d(Tag,"toggleSelection 更新")
        notifyDataSetChanged()
    }

    // ================= ViewHolder定义 =================
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbSelect: CheckBox = itemView.findViewById(R.id.cbSelect)
        val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        val ivAvatar: ImageView = itemView.findViewById(R.id.ivAvatar)
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvHeader: TextView = itemView.findViewById(R.id.tvHeader)
    }

    // 底部加载中 ViewHolder
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar = itemView.findViewById(R.id.loadingProgressBar)
    }

    // ================= 数据差异检测 =================
    class DiffCallback : DiffUtil.ItemCallback<HistoryChatItem>() {
        /**
         * Chat rows match by bean id and headers by title; any other pairing, including Footer
         * entries, counts as different items.
         */
        override fun areItemsTheSame(oldItem: HistoryChatItem, newItem: HistoryChatItem): Boolean {
            return when {
                oldItem is HistoryChatItem.ChatItem && newItem is HistoryChatItem.ChatItem ->
                    oldItem.bean.id == newItem.bean.id

                oldItem is HistoryChatItem.Header && newItem is HistoryChatItem.Header ->
                    oldItem.title == newItem.title

                else -> false
            }
        }

        override fun areContentsTheSame(oldItem: HistoryChatItem, newItem: HistoryChatItem): Boolean {
            // Content comparison relies entirely on HistoryChatItem's equals.
            return oldItem == newItem
        }
    }

    // 显示自定义弹窗
    private fun showCustomPopup(anchor: View, bean: HistoryChatBean) {
        val inflater = LayoutInflater.from(anchor.context)
        // It is inflated without a parent, and the popup's size comes from the WRAP_CONTENT values
        // passed to PopupWindow.
        val popupView = inflater.inflate(R.layout.popup_menu_layout, null)

        // The fourth argument makes the popup focusable; together with outside touches and the
        // transparent background, a tap outside dismisses it.
        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 8dp is converted to pixels, for example 24px at density 3.
            elevation = 8f.dpToPx(anchor.context)
        }

// 设置按钮点击事件
        popupView.findViewById<View>(R.id.ll_edit).setOnClickListener {
            // Each action passes the bean id to the listener and then closes the popup, which also
            // fires the dismiss callback.
            actionListener.onEditTitle(bean.id)
            popupWindow.dismiss()
        }

        popupView.findViewById<View>(R.id.ll_delete).setOnClickListener {
            actionListener.onDeleteItem(bean.id)
            popupWindow.dismiss()
        }
        // 设置按钮点击事件
        popupView.findViewById<View>(R.id.ll_multi).setOnClickListener {
            actionListener.onSelectAll()
            popupWindow.dismiss()
        }


        // 动态计算弹窗位置
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupWidth = popupView.measuredWidth
        val popupHeight = popupView.measuredHeight

        val anchorLocation = IntArray(2).apply { anchor.getLocationOnScreen(this) }
        val anchorX = anchorLocation[0]
        val anchorY = anchorLocation[1]

        // With a 2000px screen, anchorY 1700 and an anchor height of 150, spaceBelow is 150. A
        // 300px popup then goes above the row, at y = 1400.
        val screenHeight = Resources.getSystem().displayMetrics.heightPixels
        val spaceBelow = screenHeight - (anchorY + anchor.height)
        val showAbove = spaceBelow < popupHeight

        // The popup is centered on the row: anchorX 0, width 1080 and popupWidth 400 give x = 340.
        val xOffset = anchorX + (anchor.width - popupWidth) / 2
        val yOffset = if (showAbove) {
            anchorY - popupHeight
        } else {
            anchorY + anchor.height
        }
        // Every dismissal, whether from a button or an outside touch, reports onCancelLongClick
        // with an empty string.
        popupWindow.setOnDismissListener { actionListener.onCancelLongClick("") }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, yOffset)
    }


    /**
     * Being a member extension, it can only be called inside this adapter.
     */
    fun Float.dpToPx(context: Context): Float {
        return this * context.resources.displayMetrics.density
    }



    /**
     * The ids of every ChatItem in the current list are added; earlier selections are kept, and
     * the set ignores duplicates.
     */
    fun selectAll() {
        currentList.forEach {
            if (it is HistoryChatItem.ChatItem) {
                selectedItemIds.add(it.bean.id)
            }
        }
        Log.d(Tag,"selectAll 更新")
        notifyDataSetChanged()
    }

    /**
     * These ids are added whether or not the beans are in the current list.
     */
    fun selectAddList(list: List<HistoryChatBean>) {
        list.forEach {
            selectedItemIds.add(it.id)
        }
        Log.d(Tag,"selectAddList 更新")
        notifyDataSetChanged()
    }

    /**
     * Returns false for a list without chat rows, and selected ids absent from the list do not
     * affect the result.
     */
    fun isAllSelected(): Boolean {
        val chatItems = currentList.filterIsInstance<HistoryChatItem.ChatItem>()
        return chatItems.isNotEmpty() &&
                chatItems.all { selectedItemIds.contains(it.bean.id) }
    }

    /**
     * The count includes ids no longer in the current list, such as those added by selectAddList.
     */
    fun getSelectedCount(): Int {
        return selectedItemIds.size
    }

    fun clearSelection() {
        selectedItemIds.clear()
        Log.d(Tag,"clearSelection 更新")
        notifyDataSetChanged()
    }

    /**
     * 获取选中的消息ID列表
     * @return 包含所有选中消息ID的列表
     */
    fun getSelectedMessageIds(): List<String> {
        // The set is copied into a list, so later selection changes do not alter the returned
        // list.
        return selectedItemIds.toList()
    }

    /**
     * 删除选中的消息并通过监听器回调结果
     */
    fun deleteSelectedMessagesByListener() {
        // With nothing selected this does nothing. Otherwise the ids go to the listener and the
        // selection is cleared, but rows stay until a new list is submitted.
        val selectedIds = getSelectedMessageIds()
        if (selectedIds.isNotEmpty()) {
            // 通过监听器回调要删除的消息ID列表
            actionListener.onDeleteItems(selectedIds)
            clearSelection()
        }
    }
}
