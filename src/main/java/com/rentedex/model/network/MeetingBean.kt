package com.rentedex.model.network

/** A recent meeting of the start dialog; duration in ms. */
data class MeetingBean(
    val id: String = "",
    val originFlag: Int = 0,
    val summaryText: String? = null,
    val duration: Int = 0,
    val title: String = "",
    val meetingTime: String = "",
)
