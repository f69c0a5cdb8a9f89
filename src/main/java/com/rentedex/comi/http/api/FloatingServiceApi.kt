package com.rentedex.comi.http.api

import com.rentedex.model.network.FloatingItem

/** The quick commands of an assistant, a page at a time, from the given URL. */
interface FloatingServiceApi {
    suspend fun getFloatingItems(id: String, page: Int, size: Int, url: String): List<FloatingItem>
}
