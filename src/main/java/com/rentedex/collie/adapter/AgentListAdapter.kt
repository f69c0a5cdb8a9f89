/*
 * Binds a list of agents to rows with an avatar, a name, an introduction and a divider. Taps on a
 * row pass its agent to the listener. The avatar is loaded with Glide from the configured base
 * URL, and the name shows the current search text highlighted.
 */
package com.rentedex.collie.adapter

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.rentedex.collie.R
import com.rentedex.collie.bean.AgentBean
import com.rentedex.comi.http.url.UrlConfigManager

class AgentListAdapter(
    val context: Context,
    var list: List<AgentBean>,
    val listener: (AgentBean) -> Unit
): RecyclerView.Adapter<AgentListAdapter.AssistViewHolder>() {
    /**
     * All rows share this search text and read it when they are bound, so only rows bound after a
     * change pick it up.
     */
    var highLightText: String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssistViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_assist_list, parent, false)
        return AssistViewHolder(view)
    }

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: AssistViewHolder, position: Int) {
        val data = list[position]
        // The listener receives the agent this row held when it was bound.
        holder.itemView.setOnClickListener {
            listener.invoke(data)
        }
        // An empty icon path skips the network load and shows the default avatar.
        if(data.iconUrl != "") {
            Glide.with(context)
                .load("${UrlConfigManager.baseUrl}/${data.iconUrl}")
                .transform(CircleCrop())
                .error(R.drawable.asist_avator)
                .into(holder.headImg)
        } else {
            // Clearing cancels any load still pending for this recycled view, so it cannot
            // overwrite the default avatar later.
            Glide.with(context).clear(holder.headImg)
            holder.headImg.setImageResource(R.drawable.asist_avator)
        }
        holder.nameTv.apply {
            setNameTextWithHighlight(this, data.name, this@AgentListAdapter.highLightText)
        }
        holder.descTv.text = data.introduce
        // The last row hides its divider; every other row sets it back to visible, because views
        // are reused.
        if(position == list.size-1) {
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }
    }

    // Colors the first case-insensitive match of the search text in the name
    private fun setNameTextWithHighlight(textView: TextView, name: String, searchName: String) {
        // An empty search or a name with no match shows the plain name in black.
        if(searchName.isNotEmpty()) {
            val index = name.indexOf(searchName, 0, true)
            if(index >= 0) {
                val spannableString = SpannableString(name)
                val colorSpan = ForegroundColorSpan(context.getColor(R.color.text_blue))
                // For the name "Alice" and search "LI", the index is 1 and the span covers 1 to 3,
                // so "li" is colored; text added at either edge is not colored.
                spannableString.setSpan(colorSpan, index, index+searchName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = spannableString
            } else {
                textView.text = name
                textView.setTextColor(context.getColor(R.color.black))
            }
        } else {
            textView.text = name
            textView.setTextColor(context.getColor(R.color.black))
        }
    }

    /**
     * Looks up the four row views once per holder, so binding a row does no view lookups.
     */
    class AssistViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val headImg: ImageView = itemView.findViewById(R.id.head_icon)
        val nameTv: TextView = itemView.findViewById(R.id.name)
        val descTv: TextView = itemView.findViewById(R.id.desc)
        val divider: View = itemView.findViewById(R.id.agent_item_divider)
    }
}
