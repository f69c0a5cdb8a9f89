package com.rentedex.model.network

/** A recognised sentence of a live recording; startTime in ms from the start. */
data class MeetingRecordReq(val content: String, val meetingId: String, val startTime: Int, val speakerId: String)
