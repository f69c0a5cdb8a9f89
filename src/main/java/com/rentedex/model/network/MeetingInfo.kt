package com.rentedex.model.network

/** Detail head of a meeting: type 1 = collected; meetingId is set for meeting recordings. */
data class MeetingInfo(
    val id: String? = null,
    val type: Int = 0,
    var title: String? = null,
    val meetingId: String? = null,
)
