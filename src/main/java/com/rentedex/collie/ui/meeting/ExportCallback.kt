/*
 * Saves a meeting export to a file. It builds the target path, marks the screen as downloading,
 * and starts either the audio or the document download on the view model. Both downloads report to
 * one shared completion handler, which clears the loading state, toasts the result and closes the
 * export dialog.
 */
package com.rentedex.collie.ui.meeting

import android.os.Environment
import com.rentedex.collie.R
import com.rentedex.collie.dialog.ExportRecordFileDialog
import com.rentedex.comi.common.view.ToastUtil
import java.io.File

/**
 * 导出回调: type AUDIO downloads the recording, any other type the document `/export/{id}/{type}`,
 * into the app's download folder under the meeting title.
 */
internal class ExportCallback(private val activity: MeetingDetailActivity) : (Int) -> Unit {
    override fun invoke(type: Int) {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // folder is used then.
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: activity.filesDir
        val name = activity.sanitizeFileName(activity.meetingInfo?.title ?: activity.taskId)
        // AUDIO is tested first; any other type is picked by parity, e.g. type 2 gives ".docx" and
        // type 3 gives ".txt".
        val ext = if (type == ExportRecordFileDialog.AUDIO) ".mp3" else if (type % 2 == 0) ".docx" else ".txt"
        val path = File(dir, name + ext).path
        activity.setDownLoading(true)
        val done = { success: Boolean ->
            activity.runOnUiThread {
                activity.setDownLoading(false)
                ToastUtil.showToast(if (success) activity.getString(R.string.save_success) + ": " + path else activity.getString(R.string.export_failed))
                // After a failure the dialog stays open, so another export can be chosen.
                if (success) activity.exportDialog?.dismiss()
            }
        }
        if (type == ExportRecordFileDialog.AUDIO) {
            activity.mViewModel.downloadExportFile(activity.taskId, path) { done(it) }
        } else {
            activity.mViewModel.downloadDocumentFile(activity.taskId, type, path) { success, _ -> done(success) }
        }
    }
}
