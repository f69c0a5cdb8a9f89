package com.rentedex.model.network

/** A transcript paragraph; startTime in ms, speaker as digits. isReading is client state only. */
data class MeetingParagraph(
    val startTime: Long = 0,
    val text: String = "",
    val speaker: String = "",
) {
    @Transient
    var isReading: Boolean = false
}
