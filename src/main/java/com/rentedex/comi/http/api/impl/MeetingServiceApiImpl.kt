/*
 * Implements the meeting-list calls over OkHttpUtil, turning its callbacks into suspend functions
 * with suspendCancellableCoroutine. fetchRecords sends its filters as string parameters and parses
 * the returned page. Rename, delete and star share post, which reports the outcome through the
 * result callback rather than a return value. Network and parse failures end as an empty list or
 * false instead of an exception.
 */
package com.rentedex.comi.http.api.impl

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.rentedex.comi.http.api.MeetingServiceApi
import com.rentedex.comi.http.util.OkHttpUtil
import com.rentedex.model.network.MeetingListItem
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

class MeetingServiceApiImpl @Inject constructor() : MeetingServiceApi {

    /**
     * Each filter is sent as a string; for example, asc=true becomes "true" and pageNum=2 becomes
     * "2".
     */
    override suspend fun fetchRecords(
        title: String,
        type: Int,
        asc: Boolean,
        pageNum: Int,
        pageSize: Int,
        url: String
    ): List<MeetingListItem> = suspendCancellableCoroutine { continuation ->
        val params = mapOf(
            "title" to title, "type" to type.toString(), "asc" to asc.toString(),
            "pageNum" to pageNum.toString(), "pageSize" to pageSize.toString()
        )
        // The answer's data is a page whose "content" holds the records; a failure gives an empty list.
        OkHttpUtil.getAsync(url, null, params, String::class.java, object : OkHttpUtil.OkHttpCallback<String> {
            override fun onSuccess(data: String?) {
                val items: List<MeetingListItem>? = try {
                    // A null or blank answer parses to JsonNull, and its asJsonObject throws. The
                    // catch below turns that into an empty list.
                    val page = JsonParser.parseString(data ?: "").asJsonObject
                    // If the page has no "content", fromJson returns null, which also ends as an
                    // empty list.
                    Gson().fromJson(page.get("content"), object : TypeToken<List<MeetingListItem>>() {}.type)
                } catch (e: Exception) {
                    null
                }
                continuation.resume(items ?: emptyList())
            }

            // A network failure or error answer looks the same to the caller as an empty page.
            override fun onFailure(error: String?) = continuation.resume(emptyList())

            override fun onException() = continuation.resume(emptyList())
        })
    }

    /**
     * Sends a JSON object with id and title. Gson writes the Long id as a JSON number.
     */
    override suspend fun renameRecord(url: String, id: Long, name: String, result: (Boolean) -> Unit) =
        post(url, Gson().toJson(mapOf("id" to id, "title" to name)), result)

    override suspend fun deleteRecord(url: String, id: Long, result: (Boolean) -> Unit) =
        post(url, "{}", result)

    override suspend fun starOrStarred(url: String, id: Long, type: Int, result: (Boolean) -> Unit) =
        post(url, Gson().toJson(mapOf("id" to id, "type" to type)), result)

    /** POSTs the JSON and reports whether the answer's code is 0 or 200, on the caller's coroutine. */
    private suspend fun post(url: String, json: String, result: (Boolean) -> Unit) {
        // Suspends until OkHttp calls back on one of its own threads.
        val success = suspendCancellableCoroutine { continuation ->
            val call = OkHttpUtil.postJson(url, null, json, object : Callback {
                override fun onFailure(call: Call, e: IOException) = continuation.resume(false)

                override fun onResponse(call: Call, response: Response) {
                    val ok = try {
                        response.use {
                            // Reads the code as a string, so both a numeric and a string code
                            // work. For example, {"code":200} gives "200", which passes, and
                            // {"code":500} fails.
                            val code = JsonParser.parseString(it.body?.string() ?: "").asJsonObject.get("code").asString
                            code == "0" || code == "200"
                        }
                    } catch (e: Exception) {
                        // A missing code, a body that is not JSON, or a read error all count as
                        // failure.
                        false
                    }
                    continuation.resume(ok)
                }
            })
            // Cancelling the coroutine also cancels the HTTP call. The late onFailure that follows
            // does not resume a coroutine that has already been cancelled.
            continuation.invokeOnCancellation { call.cancel() }
        }
        // Reached only after a normal resume. If the coroutine was cancelled, a
        // CancellationException is thrown instead and result is never called.
        result(success)
    }
}
