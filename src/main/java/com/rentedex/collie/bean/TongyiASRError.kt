package com.rentedex.collie.bean

/** Error message of the meeting recogniser's websocket. */
data class TongyiASRError(val header: TongyiASRErrorHeader? = null)

data class TongyiASRErrorHeader(val status: Int? = null, val status_text: String? = null)
