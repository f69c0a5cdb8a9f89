/*
 * Zero-argument action that forwards to the activity's showBindServerDialog method.
 */
package com.rentedex.collie.ui.main

class ShowBindServerDialogAction: Function0<Unit> {

    private val activity: MainActivity

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    override fun invoke() {
        activity.showBindServerDialog()
    }

}
