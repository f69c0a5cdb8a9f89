package com.rentedex.collie.ui.meeting

import com.rentedex.collie.R
import com.rentedex.comi.common.view.ToastUtil

/**
 * 确认删除: deletes the recording and, on success, returns to the list with isDelete set.
 */
internal class DeleteConfirmCallback(private val activity: MeetingDetailActivity) : () -> Unit {
    override fun invoke() {
        activity.mViewModel.deleteMeeting(activity.taskId) { success ->
            if (success) {
                ToastUtil.showToast(R.string.record_delete_success)
                activity.assembleBackInfo(true)
                activity.finish()
            } else {
                ToastUtil.showToast(R.string.delete_failure)
            }
        }
    }
}
