/*
 * Shows chat-history search results in a plain RecyclerView adapter. The caller sets keyword and
 * passes results to submitList, which rebinds every row. Each bind finds the keyword in the title
 * and colours it with a span.
 */
package com.rentedex.collie.adapter

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentedex.collie.R
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean

/** Chat-history search hits; the first case-insensitive match of [keyword] in a title is blue. */
class SearchResultAdapter : RecyclerView.Adapter<SearchResultAdapter.Holder>() {
    /**
     * Setting it does not redraw by itself. Rows use the new value only when they are next bound,
     * for example after submitList.
     */
    var keyword: String = ""
    private var items: List<HistoryChatBean> = emptyList()
    private var onItemClick: ((HistoryChatBean) -> Unit)? = null

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
    }

    /** Swaps the list at once, so a cleared search shows no stale hits. */
    fun submitList(list: List<HistoryChatBean>) {
        items = list
        // A full rebind, with no diffing, because every row's highlight may depend on the new
        // keyword.
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    fun setOnItemClick(listener: (HistoryChatBean) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_result, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val name = item.name
        // An empty keyword would match at index 0 with length 0, so it is skipped. For example,
        // keyword "ab" in "xAbc" gives index 1, and the span covers "Ab".
        val index = if (keyword.isEmpty()) -1 else name.indexOf(keyword, 0, true)
        // A name without the keyword is set as plain text, so a recycled row loses any earlier
        // span.
        holder.tvTitle.text = if (index < 0) name else SpannableString(name).apply {
            setSpan(ForegroundColorSpan(Color.parseColor("#4379FF")), index, index + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // A tap before setOnItemClick is called is ignored.
        holder.itemView.setOnClickListener { onItemClick?.invoke(item) }
    }
}
