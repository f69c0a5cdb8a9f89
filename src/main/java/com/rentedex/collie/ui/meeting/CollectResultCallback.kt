package com.rentedex.collie.ui.meeting

import com.rentedex.collie.R
import com.rentedex.comi.common.view.ToastUtil

/**
 * 收藏结果回调: the menu's flag was flipped before the request, so a failure flips it back.
 */
internal class CollectResultCallback(private val activity: MeetingDetailActivity) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        val collect = activity.menuPopup.isCollect()
        if (success) {
            ToastUtil.showToast(if (collect) R.string.collect_success else R.string.un_collect_success)
        } else {
            activity.menuPopup.setCollect(!collect)
            ToastUtil.showToast(if (collect) R.string.collect_failed else R.string.un_collect_failed)
        }
    }
}
