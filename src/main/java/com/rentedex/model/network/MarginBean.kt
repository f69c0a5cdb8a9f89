package com.rentedex.model.network

/** Page margins in dp sent to the web page (setPageSize, windowMargin). */
data class MarginBean(val top: Int, val left: Int, val bottom: Int, val right: Int)
