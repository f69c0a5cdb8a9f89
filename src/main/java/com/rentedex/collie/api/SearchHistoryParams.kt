package com.rentedex.collie.api

//搜索参数
data class SearchHistoryParams(val keyWords: String)
