/*
 * RecyclerView adapter showing shortcut items as a fixed icon plus name and forwarding taps to an
 * OnItemClickListener. updateData replaces the whole list and redraws every row. Each bind
 * staggers a fade-in for the first ten positions.
 */
package com.rentedex.collie.ui.floating

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rentedex.collie.R
import com.rentedex.model.network.FloatingItem
import kotlin.math.min

class FloatingAdapter(
    private var fileList: List<FloatingItem>,
    private val onItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<FloatingAdapter.FileViewHolder>() {

    /**
     * Swaps the list reference and triggers a full refresh, with no per-item diffing.
     */
    fun updateData(newData: List<FloatingItem>) {
        fileList = newData
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.floating_item_file, parent, false)
        return FileViewHolder(view)
    }

    override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
        holder.bind(fileList[position], position)  // Pass position to bind method
        // 设置点击事件
        holder.itemView.setOnClickListener {
            onItemClickListener.onItemClick(fileList[position])
        }
    }

    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val content: TextView = itemView.findViewById(R.id.content)

        fun bind(item: FloatingItem, position: Int) {
            icon.setImageResource(R.drawable.ic_file_icon)
            content.text = item.name

            // Positions 0 to 9 fade in and rise 100 px over 500 ms, each starting 100 ms after the
            // previous one: position 3 waits 300 ms and position 9 waits 900 ms.
            if (position < 10) {

                itemView.alpha = 0f
                itemView.translationY = 100f

                itemView.animate()
                    .alpha(1f)
                    .translationY(0f)
                    .setDuration(500) // Animation duration
                    .setStartDelay((position * 100).toLong()) // Dynamic delay based on position
                    .start()
            }
        }
    }

    /**
     * Returns the text's width at a 16 px paint size plus 120, capped at screen width times the
     * density truncated to an integer; at density 2.75 the cap is twice the width in pixels.
     */
    private fun measureTextWidth(text: String, context: Context): Int {
        val displayMetrics = context.resources.displayMetrics
        val density =context.resources.displayMetrics.density
        val maxWidth=displayMetrics.widthPixels
        val textPaint = Paint().apply {
            textSize = 16f
        }
        val measuredWidth = (textPaint.measureText(text).toInt() + 120)
        return min(measuredWidth, maxWidth * density.toInt())
    }

    override fun getItemCount(): Int = fileList.size

    interface OnItemClickListener {
        fun onItemClick(item: FloatingItem)
    }
}
