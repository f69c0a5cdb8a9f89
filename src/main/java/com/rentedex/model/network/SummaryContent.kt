package com.rentedex.model.network

/** One summary card: icon is SVG text, cardType picks the view, skeleton while not ready. */
data class SummaryContent(
    val skeleton: Boolean = false,
    val name: String = "",
    val icon: String = "",
    val cardType: String = "",
    val args: Args? = null,
)
