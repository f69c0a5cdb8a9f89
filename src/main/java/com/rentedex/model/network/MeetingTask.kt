package com.rentedex.model.network

/** Save (isCancel false) or stop (isCancel true) a recording task. */
data class MeetingTask(
    val taskId: String,
    val title: String,
    val originText: String,
    val duration: Int,
    val isCancel: Boolean,
)
