package com.rentedex.collie.bean

/** Sentence start of the meeting recogniser; time in ms from the start. */
data class RecognizeStart(val time: Long = 0)
