/*
 * Handles the result of a title edit: on success it writes the new title to the activity's header
 * and meetingInfo and shows a toast, otherwise it shows the returned message.
 */
package com.rentedex.collie.ui.meeting

import com.rentedex.collie.R
import com.rentedex.comi.common.view.ToastUtil

/**
 * 修改标题结果回调
 */
internal class ModifyTitleCallback(
    private val activity: MeetingDetailActivity,
    private val title: String
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        if (success) {
            activity.mBinding.title.text = title
            activity.meetingInfo?.title = title
            ToastUtil.showToast(R.string.modify_title_success)
        } else {
            ToastUtil.showToast(msg)
        }
    }

}
