/*
 * Zero-argument callback that forwards to the activity's noticeUserOpenPushToggle method.
 */
package com.rentedex.collie.ui.main

class NoticeUserOpenPushToggleAction: Function0<Unit> {

    private val activity: MainActivity

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    override fun invoke() {
        activity.noticeUserOpenPushToggle()
    }

}
