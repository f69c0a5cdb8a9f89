package com.rentedex.collie.ui.main

/** The `webData` extra of MultiWebActivity: `{webPages:[WebPage]}`. */
data class MultiWebPage(val webPages: List<WebPage>)
