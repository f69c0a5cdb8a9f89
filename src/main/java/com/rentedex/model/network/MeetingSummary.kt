package com.rentedex.model.network

/** Summary cards of a meeting; needPoll while the server is still producing them. */
data class MeetingSummary(
    val needPoll: Boolean = false,
    val transcriptGuideVos: List<SummaryContent> = emptyList(),
)
