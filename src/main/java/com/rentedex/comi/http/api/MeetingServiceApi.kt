package com.rentedex.comi.http.api

import com.rentedex.model.network.MeetingListItem

/** The meeting records of the list screen, each call against the URL it is given. */
interface MeetingServiceApi {
    suspend fun fetchRecords(title: String, type: Int, asc: Boolean, pageNum: Int, pageSize: Int, url: String): List<MeetingListItem>

    suspend fun renameRecord(url: String, id: Long, name: String, result: (Boolean) -> Unit)

    suspend fun deleteRecord(url: String, id: Long, result: (Boolean) -> Unit)

    suspend fun starOrStarred(url: String, id: Long, type: Int, result: (Boolean) -> Unit)
}
