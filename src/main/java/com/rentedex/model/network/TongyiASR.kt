package com.rentedex.model.network

/** Result of creating a meeting task: the task and the recognition websocket. */
data class TongyiASR(val taskId: String = "", val wssUrl: String = "")
