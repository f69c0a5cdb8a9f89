package com.rentedex.comi.common.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * Encrypted store for the server list, in its own file, so that clearing the token store on
 * logout keeps the servers.
 */
class UrlsSecurityUtil private constructor(private val prefs: SharedPreferences) {

    fun saveCommonInfo(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getCommonInfo(key: String): String? = prefs.getString(key, null)

    companion object {
        private val instances = ConcurrentHashMap<String, UrlsSecurityUtil>()

        @JvmStatic
        fun getInstance(context: Context, name: String): UrlsSecurityUtil =
            instances.getOrPut(name) { UrlsSecurityUtil(JetpackSecurityUtil.securePrefs(context, name)) }
    }
}
