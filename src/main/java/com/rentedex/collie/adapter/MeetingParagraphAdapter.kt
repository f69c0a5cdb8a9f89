/*
 * Shows a fixed list of meeting transcript paragraphs, given at construction, with start time,
 * text, speaker label and avatar for each. Play taps are forwarded to playAudioListener with the
 * row position and the paragraph's startTime. The isReading flag sets the text color, so the
 * caller must change the flags and notify the adapter to move the highlight.
 */
package com.rentedex.collie.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rentedex.collie.R
import com.rentedex.collie.util.formatTime
import com.rentedex.model.network.MeetingParagraph

class MeetingParagraphAdapter(
    val context: Context,
    val data: List<MeetingParagraph>
) : RecyclerView.Adapter<MeetingParagraphAdapter.ViewHolder>() {

    var playAudioListener: PlayAudioListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_meeting_speaker, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MeetingParagraphAdapter.ViewHolder, position: Int) {
        val item = data[position]
        // startTime is divided by 1000 before formatting, so 125000 becomes 125.
        holder.time.text = formatTime((item.startTime / 1000).toInt())
        holder.content.text = item.text
        holder.playImg.visibility = View.VISIBLE
        // The listener receives the position captured at bind time.
        holder.playImg.setOnClickListener { playAudioListener?.playAudio(position, item.startTime) }
        if (item.speaker.isNotEmpty()) {
            holder.speaker.text = "发言人${item.speaker}"
            // The speaker must parse as an integer, otherwise toInt throws. The avatar cycles on
            // the remainder: "4" gives 1 and speaker1, and "3" gives 0 and speaker3.
            when (item.speaker.toInt() % 3) {
                1 -> holder.headerImg.setImageResource(R.mipmap.speaker1)
                2 -> holder.headerImg.setImageResource(R.mipmap.speaker2)
                else -> holder.headerImg.setImageResource(R.mipmap.speaker3)
            }
        } else {
            // Both the label and the avatar are reset because views are reused across rows.
            holder.speaker.text = ""
            holder.headerImg.setImageResource(R.mipmap.speaker3)
        }

        //根据当前播放进度，修改文本颜色
        if(item.isReading)
            holder.content.setTextColor(context.getColor(R.color.text_blue))
        else
            holder.content.setTextColor(context.getColor(R.color.black))
    }

    override fun getItemCount(): Int {
        return data.size
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val time: TextView
        val content: TextView
        val playImg: TextView
        val speaker: TextView
        val headerImg: ImageView

        init {
            time = view.findViewById(R.id.time)
            content = view.findViewById(R.id.content)
            playImg = view.findViewById(R.id.play)
            speaker = view.findViewById(R.id.speaker)
            headerImg = view.findViewById(R.id.head_icon)
        }
    }

    interface PlayAudioListener {
        fun playAudio(position: Int, startTime: Long)
    }

}
