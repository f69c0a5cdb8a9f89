package com.rentedex.collie.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.rentedex.collie.R
import com.rentedex.collie.databinding.DialogExportFileBinding

/**
 * 导出弹窗: the user picks the audio, or the transcript or summary as docx or txt; save hands the
 * export type to onExport (AUDIO, or the document type of `/export/{id}/{type}`) and shows the
 * progress until the activity dismisses the dialog.
 */
class ExportRecordFileDialog(
    activity: Activity,
    private val onExport: (Int) -> Unit
) : Dialog(activity) {
    lateinit var binding: DialogExportFileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogExportFileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.progressBar.visibility = View.GONE
        binding.exportType.check(R.id.type_audio)
        binding.exportTextType.check(R.id.type_docx)
        binding.exportType.setOnCheckedChangeListener { _, checkedId ->
            binding.exportTextType.visibility = if (checkedId == R.id.type_audio) View.GONE else View.VISIBLE
        }
        binding.exportTextType.visibility = View.GONE
        binding.close.setOnClickListener { dismiss() }
        binding.back.setOnClickListener { dismiss() }
        binding.save.setOnClickListener {
            if (binding.progressBar.visibility == View.VISIBLE) return@setOnClickListener
            binding.progressBar.visibility = View.VISIBLE
            onExport(exportType())
        }
    }

    /** AUDIO, or ORIGIN / SUMMARY plus 1 for docx (docx types are even, txt types odd). */
    private fun exportType(): Int {
        val content = when (binding.exportType.checkedRadioButtonId) {
            R.id.type_origin_text -> ORIGIN
            R.id.type_summary_text -> SUMMARY
            else -> return AUDIO
        }
        return if (binding.exportTextType.checkedRadioButtonId == R.id.type_docx) content + 1 else content
    }

    override fun dismiss() {
        if (::binding.isInitialized) binding.progressBar.visibility = View.GONE
        super.dismiss()
    }

    companion object {
        const val AUDIO = 0
        const val ORIGIN = 1
        const val SUMMARY = 3
    }
}
