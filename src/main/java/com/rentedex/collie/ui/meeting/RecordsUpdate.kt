package com.rentedex.collie.ui.meeting

import com.rentedex.model.network.MeetingListItem

/** A new state of the meeting list: the whole list to show. */
sealed class RecordsUpdate(val list: List<MeetingListItem>) {
    class BackgroundRefresh(list: List<MeetingListItem>) : RecordsUpdate(list)
}
