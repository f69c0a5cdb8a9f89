package com.rentedex.comi.http.url

import android.content.Context

/**
 * The current server's base URL and the paths of the server's pages and endpoints, by key.
 * A path with "replaceParam" has the caller put a value in its place.
 */
object UrlConfigManager {

    private val paths = mapOf(
        "main" to "/comi/pages/main/index.html",
        "agents" to "/comi/pages/agents/index.html",
        "callWebview" to "/comi/pages/call/index.html",
        "createCOP" to "/comi/pages/cop/index.html",
        "createTask" to "/comi/pages/task/index.html?mode=",
        "logout" to "/comi/api/auth/logout",
        "refreshToken" to "/comi/api/auth/refresh-token",
        "uploadFile" to "/comi/api/biz/file/upload",
        "feedback" to "/comi/api/biz/feedback",
        "personalSetting" to "/comi/api/biz/personal-setting/update",
        "getPersonalSetting" to "/comi/api/biz/personal-setting",
        "getUserByPhoneNumber" to "/comi/api/biz/user/phone/replaceParam",
        "instructions" to "/comi/ai-manager/assistant/info/replaceParam/instructions",
        "callExchange" to "/comi/ai-manager/assistant/info/call/stream",
        "getMeetingList" to "/comi/api/biz/transcript-task/page",
        "meetingRename" to "/comi/api/biz/transcript-task/rename",
        "meetingDelete" to "/comi/api/biz/transcript-task/replaceParam/delete",
        "star" to "/comi/api/biz/transcript-task/star",
        "starred" to "/comi/api/biz/transcript-task/unstar",
    )

    /** Read as a property by some callers and through getBaseUrl()/setBaseUrl() by others. */
    @get:JvmName("baseUrlValue")
    @set:JvmName("baseUrlValue")
    var baseUrl: String = ""

    fun getBaseUrl(): String = baseUrl

    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    fun getFullUrl(key: String, context: Context?): String = baseUrl + (paths[key] ?: "")

    /** PurityWebActivity appends a pushed message's fields to it as "&key=value". */
    fun getPushMessageUrl(): String = "$baseUrl/comi/pages/message/index.html?"
}
