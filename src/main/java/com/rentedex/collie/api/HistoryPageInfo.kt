package com.rentedex.collie.api

//分页参数
data class HistoryPageInfo(val pageNumber: Int, val pageSize: Int)
