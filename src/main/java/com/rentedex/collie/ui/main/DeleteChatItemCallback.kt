package com.rentedex.collie.ui.main

/**
 * Hands the ids captured at construction back to the activity once the deletion succeeded.
 */
class DeleteChatItemCallback: Function1<Boolean, Unit> {

    private val ids: List<String>
    private val activity: MainActivity


    constructor(activity: MainActivity, ids: List<String>) {
        this.activity = activity
        this.ids = ids
    }

    override fun invoke(success: Boolean) {
        if (success) {
            activity.onDeleteSuccess(ids)
        }
    }

}
