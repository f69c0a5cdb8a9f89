package com.rentedex.collie.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import com.rentedex.collie.databinding.DialogEditMettingBinding

/**
 * 编辑标题弹窗: shows the title; save hands the trimmed new title to onSave and closes. An empty
 * title is not saved (the dialog stays open), and an unchanged one closes without a request.
 */
class EditMeetingDialog(
    activity: Activity,
    private val title: String,
    private val onSave: (String) -> Unit
) : Dialog(activity) {
    lateinit var binding: DialogEditMettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogEditMettingBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.limitEdit.setText(title)
        binding.closeDialog.setOnClickListener { dismiss() }
        binding.backMeeting.setOnClickListener { dismiss() }
        binding.save.setOnClickListener {
            val newTitle = binding.limitEdit.text.toString().trim()
            if (newTitle.isEmpty()) return@setOnClickListener
            if (newTitle != title) onSave(newTitle)
            dismiss()
        }
    }
}
