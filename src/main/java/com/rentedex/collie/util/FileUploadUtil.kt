package com.rentedex.collie.util

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentedex.comi.http.util.OkHttpUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

/**
 * Uploads one file of a chat as multipart (the chat session id in part "data", the file in part
 * "file", the session id as header "sessionId"). The whole answer goes to onSuccess (as text for
 * String, else read by Gson) when its code is 0 or 200; any other code's message to onFailure.
 */
object FileUploadUtil {

    fun <T> fileUpload(
        url: String, file: File, chatSessionId: String, sessionId: String, cls: Class<T>,
        callback: OkHttpUtil.OkHttpCallback<T>
    ) {
        val data = JsonObject().apply { addProperty("chatSessionId", chatSessionId) }
        OkHttpUtil.uploadFile(url, mapOf("sessionId" to sessionId), data.toString(), listOf(file), object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onException()

            override fun onResponse(call: Call, response: Response) {
                val text = try {
                    response.use { it.body?.string() ?: "" }
                } catch (e: IOException) {
                    callback.onException()
                    return
                }
                val json = try {
                    Gson().fromJson(text, JsonObject::class.java)
                } catch (e: Exception) {
                    null
                }
                val code = json?.get("code")?.asString
                if (!response.isSuccessful || json == null || (code != "0" && code != "200")) {
                    callback.onFailure(json?.get("message")?.asString ?: response.message)
                    return
                }
                @Suppress("UNCHECKED_CAST")
                callback.onSuccess(if (cls == String::class.java) text as T else Gson().fromJson(text, cls))
            }
        })
    }
}
