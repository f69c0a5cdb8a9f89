package com.rentedex.model.network

/** An action item of a meeting summary. */
data class Actions(val text: String = "")
