package com.rentedex.collie.ui.main

/**
 * Hands the ids captured at construction back to the activity.
 */
class DeleteChatItemCallback: Function1<Boolean, Unit> {

    private val ids: List<String>
    private val activity: MainActivity


    constructor(activity: MainActivity, ids: List<String>) {
        this.activity = activity
        this.ids = ids
    }

    override fun invoke(success: Boolean) {
        activity.onDeleteSuccess(ids)
    }

}
