/*
 * Wraps a plain Dialog around an inflated binding instead of subclassing Dialog. The constructor
 * wires every button, and choices go out through result and the optional stop listener.
 */
package com.rentedex.collie.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.rentedex.collie.databinding.DialogSaveMettingBinding

/**
 * Asked when a recording closes: save it under a title (editable after a tap on the title), stop
 * it without saving (back_meeting), or, when canGoBack, go back to recording (go_back).
 * result gets (isGoBack, title).
 */
class SaveMeetingDialog(
    private val activity: Activity,
    private val title: String,
    private val canGoBack: Boolean,
    private val result: (Boolean, String) -> Unit,
) {
    private val binding = DialogSaveMettingBinding.inflate(activity.layoutInflater)
    private val dialog = Dialog(activity)
    private var stopListener: (() -> Unit)? = null

    init {
        dialog.setContentView(binding.root)
        // Not cancelable, so neither back nor an outside tap can close it.
        dialog.setCancelable(false)
        binding.titleTv.text = title
        binding.limitEdit.setText(title)
        binding.limitEdit.visibility = View.GONE
        binding.goBack.visibility = if (canGoBack) View.VISIBLE else View.GONE
        // The title field stays hidden until this tap. It is already filled with title, so saving
        // without editing keeps the original title.
        binding.waitEdit.setOnClickListener {
            binding.waitEdit.visibility = View.GONE
            binding.limitEdit.visibility = View.VISIBLE
            binding.limitEdit.requestFocus()
        }
        binding.goBack.setOnClickListener {
            result(true, title)
            dialog.dismiss()
        }
        binding.backMeeting.setOnClickListener {
            // Only calls the listener; the dialog stays open unless the listener dismisses it.
            stopListener?.invoke()
        }
        binding.save.setOnClickListener {
            val newTitle = binding.limitEdit.text.toString().trim()
            // Blank input falls back to the original: text of only spaces trims to empty and saves
            // under title. Unlike go_back, this leaves the dialog open.
            result(false, newTitle.ifEmpty { title })
        }
    }

    fun setStopListener(listener: () -> Unit): SaveMeetingDialog {
        stopListener = listener
        return this
    }

    fun setDismissListener(listener: () -> Unit) {
        dialog.setOnDismissListener { listener() }
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}
