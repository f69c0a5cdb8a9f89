/*
 * Wraps a callback-based HTTP GET in a suspending call that returns a page of floating items. The
 * paging values travel as request headers. The body is fetched as a raw string and then parsed by
 * Gson into a list. Each of the three callbacks resumes the coroutine once: with the list on
 * success, or with an IOException on failure or exception.
 */
package com.rentedex.comi.http.api.impl

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentedex.comi.http.api.FloatingServiceApi
import com.rentedex.comi.http.util.OkHttpUtil
import com.rentedex.model.network.FloatingItem
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

class FloatingServiceApiImpl @Inject constructor() : FloatingServiceApi {

    override suspend fun getFloatingItems(
        id: String,
        page: Int,
        size: Int,
        url: String
    ): List<FloatingItem> {
        return suspendCancellableCoroutine { continuation ->

            val headers = HashMap<String, String>()
            // Page number and size go in headers, not in the query string, so nothing is added to
            // url here.
            headers["pageNum"] = page.toString()
            headers["pageSize"] = size.toString()
            val type = object : TypeToken<List<FloatingItem>>() {}.type

            // the response is requested as a raw string and parsed with the list type above
            OkHttpUtil.getAsync(
                url,
                null,
                headers,
                String::class.java,
                object : OkHttpUtil.OkHttpCallback<String> {
                    override fun onSuccess(result: String?) {
                        // A null body makes Gson return null, which becomes an empty list rather
                        // than an error.
                        val items: List<FloatingItem>? = Gson().fromJson(result as? String, type)
                        continuation.resume(items ?: emptyList())
                    }

                    override fun onFailure(error: String?) {
                        // Failures reach the caller as exceptions thrown from this suspending call.
                        continuation.resumeWithException(java.io.IOException(error))
                    }

                    override fun onException() {
                        // This carries no detail from the util, only a fixed message.
                        continuation.resumeWithException(java.io.IOException("request failed"))
                    }
                }
            )
        }
    }
}
