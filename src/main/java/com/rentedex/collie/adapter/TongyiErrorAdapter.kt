package com.rentedex.collie.adapter

/** User-facing text for an error of the meeting recognition websocket (TongyiASRError header). */
object TongyiErrorAdapter {
    fun getErrorMsg(status: Int?, statusText: String?): String {
        val detail = if (statusText.isNullOrBlank()) "" else "：$statusText"
        return when (status) {
            null -> "识别服务异常$detail"
            0 -> "无法连接识别服务$detail"
            else -> "识别服务异常($status)$detail"
        }
    }
}
