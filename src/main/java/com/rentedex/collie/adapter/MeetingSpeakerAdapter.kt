/*
 * Shows a list of transcript segments, each with a start time, a speaker label, an avatar picked
 * by speaker id, and text where the settled content is shown normally and trailing unsettled words
 * are grey. Binding builds that text by joining the segment's content with its recognizing words.
 * One ExoPlayer owned by the adapter plays a segment's audio file when its play view is tapped.
 */
package com.rentedex.collie.adapter

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import com.rentedex.collie.R
import com.rentedex.collie.bean.MeetingSpeaker
import com.rentedex.comi.common.view.ToastUtil

class MeetingSpeakerAdapter(val context: Context, val data: List<MeetingSpeaker>) :
    RecyclerView.Adapter<MeetingSpeakerAdapter.ViewHolder>() {
    /**
     * One player serves all rows, so tapping another row swaps the loaded media item.
     */
    val player: ExoPlayer = ExoPlayer.Builder(context).build()

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView = itemView.findViewById(R.id.time)
        val content: TextView = itemView.findViewById(R.id.content)
        val playImg = itemView.findViewById<TextView>(R.id.play)
        val speakerTv = itemView.findViewById<TextView>(R.id.speaker)
        val headerImg = itemView.findViewById<ImageView>(R.id.head_icon)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.item_meeting_speaker, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val speaker = data[position]
        holder.time.text = speaker.startTime
        var text = speaker.content
        // The grey span starts after the base content, so the content itself is never grey.
        // Example: content "abc", then fixed word "de" and unfixed word "fg", gives text
        // "abcdefg", fixedIndex 5, and only "fg" turns grey.
        var fixedIndex = text.length
        holder.speakerTv.text = "发言人" + speaker.speakerId

        if (speaker.speakerId.isNotEmpty()) {
            // Ids must parse as numbers. With id 4, 4 % 3 is 1, so speaker1 is used. With id 3,
            // the remainder is 0, so speaker3 is used. Negative remainders also fall to speaker3.
            val image = when (speaker.speakerId.toInt() % 3) {
                1 -> R.mipmap.speaker1
                2 -> R.mipmap.speaker2
                else -> R.mipmap.speaker3
            }
            holder.headerImg.setImageResource(image)
        } else {
            holder.headerImg.setImageResource(R.mipmap.speaker3)
        }
        speaker.recognizingWords.forEach {
            text += it.text
            // Each fixed word moves the grey start past its text.
            if (it.fixed) fixedIndex += it.text.length
        }
        val spannableString = SpannableString(text)
        val color = context.getColor(R.color.text_gray)
        val colorSpan = ForegroundColorSpan(color) // 灰色
        // When every word is fixed, fixedIndex equals text.length and the span covers nothing.
        spannableString.setSpan(
            colorSpan,
            fixedIndex,
            text.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        holder.content.text = spannableString

        // Visibility is set on every bind because recycled holders keep the state from their last
        // row.
        holder.playImg.visibility = if (speaker.audioFile.isNotEmpty()) View.VISIBLE else View.GONE
        // The listener captures this row's speaker and is replaced when the holder is bound again.
        holder.playImg.setOnClickListener {
            ToastUtil.showToast("正在播放")
            val mediaItem = MediaItem.fromUri(speaker.audioFile)
            player.setMediaItem(mediaItem)
            player.prepare()
            player.play()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

}
