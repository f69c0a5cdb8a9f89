package com.rentedex.comi.common.utils

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * Encrypted store for the server list, in its own file, so that clearing the token store on
 * logout keeps the servers.
 */
class UrlsSecurityUtil private constructor(private val app: Context, private val prefs: SharedPreferences) {

    fun saveCommonInfo(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getCommonInfo(key: String): String? = prefs.getString(key, null)

    companion object {
        private val instances = ConcurrentHashMap<String, UrlsSecurityUtil>()

        @JvmStatic
        fun getInstance(context: Context, name: String): UrlsSecurityUtil {
            val app = context.applicationContext
            instances[name]?.takeIf { it.app === app }?.let { return it }
            return UrlsSecurityUtil(app, JetpackSecurityUtil.securePrefs(app, name)).also { instances[name] = it }
        }
    }
}
