/*
 * Request body that pairs the paging values with the history search filters.
 */
package com.rentedex.collie.api

data class ChatHistoryReq(val pageInfo: HistoryPageInfo, val params: SearchHistoryParams)
