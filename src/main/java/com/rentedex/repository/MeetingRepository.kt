/*
 * Forwards meeting-list queries and edits to the injected MeetingServiceApi, passing the caller's
 * url on every call. Listing returns the items directly. Rename, delete and starring report their
 * outcome through a Boolean callback instead of a return value.
 */
package com.rentedex.repository

import com.rentedex.comi.http.api.MeetingServiceApi
import com.rentedex.model.network.MeetingListItem
import javax.inject.Inject

class MeetingRepository @Inject constructor(
    private val api: MeetingServiceApi
) {
    suspend fun getAll(
        title: String,
        type: Int,
        asc: Boolean,
        pageNum: Int,
        pageSize: Int,
        url: String
    ): List<MeetingListItem> {
        // Named arguments keep the five query values from being swapped, since title and url are
        // both strings and three are ints.
        return api.fetchRecords(title = title, type = type, asc = asc, pageNum = pageNum, pageSize = pageSize, url = url)
    }

    suspend fun rename(url: String, id: Long, newName: String, result:(Boolean) -> Unit) {
        api.renameRecord(url, id, newName, result)
    }

    suspend fun delete(url: String, id: Long, result: (Boolean) -> Unit) {
        api.deleteRecord(url, id, result)
    }

    suspend fun starOrStarred(url: String, id: Long, type: Int, result: (Boolean) -> Unit) {
        api.starOrStarred(url, id, type, result)
    }
}
