package com.rentedex.model.network

/** Content of a summary card; each card type fills its own list or text. */
data class Args(
    val items: List<Actions>? = null,
    val keywords: List<String>? = null,
    val meetingDuration: String? = null,
    val paragraphSummary: String? = null,
    val questionsAnswers: List<QuestionAnswer>? = null,
    val risks: List<Risk>? = null,
    val chapters: List<Chapter>? = null,
    val contents: List<TitleContent>? = null,
    val works: List<SpeakerWork>? = null,
)

data class QuestionAnswer(val question: String = "", val answer: String = "")

/** level is a numeric string used for ordering; riskLevel is the label shown. */
data class Risk(
    val level: String? = null,
    val riskLevel: String = "",
    val title: String = "",
    val content: String = "",
    val solution: String = "",
)

/** start and end in ms. */
data class Chapter(val headline: String = "", val start: Int = 0, val end: Int = 0, val summary: String = "")

data class TitleContent(val title: String = "", val content: String = "")

data class SpeakerWork(val speakerId: String = "", val words: List<WorkWords> = emptyList())

data class WorkWords(val title: String = "", val text: String = "")
