/*
 * Holds one web page's display settings, such as its address, title, colours, page form and
 * whether it starts selected.
 */
package com.rentedex.collie.ui.main

data class WebPage(
    val url: String,
    val title: String,
    val openType: String,
    val showTitle: Boolean,
    val webviewBgRgb: String,
    val defaultSelected: Boolean,
    val titleBg: String,
    val pageForm: String,
    val isM3OriginalForm: String,
    val titleBgRgb: String
)
