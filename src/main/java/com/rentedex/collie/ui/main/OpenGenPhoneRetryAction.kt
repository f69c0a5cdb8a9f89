/*
 * Zero-argument action that calls the activity's openGenPhone, the same step
 * OpenGenPhoneOnComplete takes.
 */
package com.rentedex.collie.ui.main

class OpenGenPhoneRetryAction: Function0<Unit> {

    private val activity: MainActivity

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    override fun invoke() {
        activity.openGenPhone()
    }

}
