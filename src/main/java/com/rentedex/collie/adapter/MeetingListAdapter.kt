/*
 * Binds the meeting list through ListAdapter. DIFF matches rows by id, so a new list only rebinds
 * changed rows. Each bind wires the tap and the more button to the item at that moment. The more
 * button builds a fresh popup menu each time, and every menu choice closes the popup before the id
 * and an Action reach the same actionListener.
 */
package com.rentedex.collie.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.rentedex.collie.R
import com.rentedex.collie.dialog.EditMeetingDialog
import com.rentedex.model.network.MeetingListItem

/**
 * The meeting cards of the list screen. A tap opens the item; its more button opens a menu to
 * rename, star or unstar (type 1 = starred) and delete, reported through actionListener.
 */
class MeetingListAdapter(
    private val actionListener: (Long, Action) -> Unit,
    private val onItemClick: (MeetingListItem) -> Unit
) : ListAdapter<MeetingListItem, MeetingListAdapter.ViewHolder>(DIFF) {

    /**
     * Star and Starred differ by the item's state when picked. Star is sent for an item that is
     * not starred, to star it. Starred is sent for one with type 1, to unstar it.
     */
    sealed class Action {
        /**
         * Carries the name entered in EditMeetingDialog.
         */
        class Rename(val newName: String) : Action()
        object Delete : Action()
        object Star : Action()
        object Starred : Action()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_meeting_list, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.title.text = item.title
        // GONE rather than INVISIBLE, so an unstarred card leaves no gap where the tag would be.
        holder.tag.visibility = if (item.type == 1) View.VISIBLE else View.GONE
        // The click lambdas capture the item bound now. A recycled holder gets new ones on its
        // next bind, so a tap never reports an earlier row's item.
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.more.setOnClickListener { showMenu(it, item) }
    }

    private fun showMenu(anchor: View, item: MeetingListItem) {
        val view = LayoutInflater.from(anchor.context).inflate(R.layout.popup_meeting_list, null)
        // The last argument makes the popup focusable, so it receives key events such as back
        // while it is shown.
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val star = view.findViewById<TextView>(R.id.tvStar)
        // The label follows the same type check as the action below. For example, type 1 shows
        // un_collect and sends Starred.
        star.setText(if (item.type == 1) R.string.un_collect else R.string.collect)
        star.setOnClickListener {
            popup.dismiss()
            // The action is chosen from the item as it was bound. It does not change until a new
            // list with an updated type arrives.
            actionListener(item.id, if (item.type == 1) Action.Starred else Action.Star)
        }
        view.findViewById<View>(R.id.ll_rename).setOnClickListener {
            popup.dismiss()
            // The cast needs the list's context to be an Activity. The callback fires only with
            // the name that the dialog returns.
            EditMeetingDialog(anchor.context as Activity, item.title) { actionListener(item.id, Action.Rename(it)) }.show()
        }
        view.findViewById<View>(R.id.ll_delete).setOnClickListener {
            popup.dismiss()
            // Sent straight away with only the id; this adapter shows no confirmation.
            actionListener(item.id, Action.Delete)
        }
        popup.showAsDropDown(anchor)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.tvTitle)
        val tag: TextView = view.findViewById(R.id.tvTag)
        val more: View = view.findViewById(R.id.btnMore)
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<MeetingListItem>() {
            // The same id means the same meeting, even if its title or type changed.
            override fun areItemsTheSame(a: MeetingListItem, b: MeetingListItem) = a.id == b.id
            // Uses MeetingListItem's equals. When it reports a difference, the row rebinds, which
            // refreshes the title, the tag and the menu's labels.
            override fun areContentsTheSame(a: MeetingListItem, b: MeetingListItem) = a == b
        }
    }
}
