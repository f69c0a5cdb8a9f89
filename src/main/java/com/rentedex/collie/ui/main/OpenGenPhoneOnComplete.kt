/*
 * Completion callback that discards its string result and calls the activity's openGenPhone
 * method.
 */
package com.rentedex.collie.ui.main

class OpenGenPhoneOnComplete: Function1<String, Unit> {

    private val activity: MainActivity

    constructor(activity: MainActivity) {
        this.activity = activity
    }

    override fun invoke(result: String) {
        activity.openGenPhone()
    }

}
