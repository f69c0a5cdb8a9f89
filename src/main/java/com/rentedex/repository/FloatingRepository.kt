package com.rentedex.repository

import com.rentedex.comi.http.api.FloatingServiceApi
import com.rentedex.model.network.FloatingItem
import javax.inject.Inject

/** The quick commands of an assistant, a page at a time, through the bound FloatingServiceApi. */
class FloatingRepository @Inject constructor(private val floatingServiceApi: FloatingServiceApi) {

    suspend fun fetchFloatingList(assistantId: String, page: Int, pageSize: Int, url: String): List<FloatingItem> =
        floatingServiceApi.getFloatingItems(assistantId, page, pageSize, url)
}
