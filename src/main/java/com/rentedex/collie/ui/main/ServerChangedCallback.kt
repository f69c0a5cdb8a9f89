/*
 * Puts a chosen server name into the activity's shared BindServerDialog.
 */
package com.rentedex.collie.ui.main

import com.rentedex.collie.dialog.BindServerDialog

class ServerChangedCallback: Function1<String, Unit> {

    private val activity: MainActivity

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    override fun invoke(name: String) {
        if (activity.isTourist) {
            // The dialog is created once and reused, and its completion opens the gen-phone flow.
            if (activity.dialog == null) {
                activity.dialog = BindServerDialog(activity)
                activity.dialog?.onComplete = OpenGenPhoneOnComplete(activity)
            }
            activity.dialog?.show()
            activity.dialog?.setServer(name)
        } else {
            // Non-tourists only update a dialog that is already showing; none is created.
            if (activity.dialog != null && activity.dialog!!.isShowing()) {
                activity.dialog?.setServer(name)
            }
        }
    }

}
