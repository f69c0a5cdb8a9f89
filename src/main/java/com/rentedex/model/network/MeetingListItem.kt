package com.rentedex.model.network

/** A meeting record of the list screen; type 1 = starred, 0 = not. */
data class MeetingListItem(val id: Long = 0, val title: String = "", val type: Int = 0)
