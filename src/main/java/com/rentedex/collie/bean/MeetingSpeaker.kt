package com.rentedex.collie.bean

/** A row of the live transcript: start time as shown, final content, words still being recognised. */
data class MeetingSpeaker(val startTime: String, var content: String, var speakerId: String) {
    var recognizingWords: List<RecognizeWord> = emptyList()
    var audioFile: String = ""
}
