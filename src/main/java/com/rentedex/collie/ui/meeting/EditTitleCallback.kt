package com.rentedex.collie.ui.meeting

/**
 * 编辑标题回调: sends the title the dialog gives to the server; ModifyTitleCallback shows the result.
 */
internal class EditTitleCallback(private val activity: MeetingDetailActivity) : (String) -> Unit {
    override fun invoke(title: String) {
        activity.mViewModel.updateMeetingTitle(activity.taskId, title, ModifyTitleCallback(activity, title))
    }
}
