package com.rentedex.collie.bean

/**
 * A sentence of the meeting recogniser (broadcast types 0 = sentence end, 2 = interim): times in
 * ms from the start, words while the sentence is still being recognised.
 */
data class AudioRecognizeBean(
    val result: String = "",
    val speaker_id: String = "",
    val begin_time: Int = 0,
    val time: Int = 0,
    val status_text: String = "",
    val index: Int = 0,
    val status: Int = 0,
    val words: List<RecognizeWord> = emptyList(),
)

/** A recognised word; fixed once the recogniser will no longer change it. */
data class RecognizeWord(val text: String = "", val fixed: Boolean = false)
