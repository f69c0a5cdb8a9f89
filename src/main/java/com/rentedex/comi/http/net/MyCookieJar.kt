package com.rentedex.comi.http.net

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/** Keeps the cookies servers set, a later one replacing an earlier one of the same name. */
object MyCookieJar : CookieJar {
    val cookieStore: MutableList<Cookie> = java.util.concurrent.CopyOnWriteArrayList()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        for (cookie in cookies) {
            synchronized(cookieStore) {
                cookieStore.removeAll { it.name == cookie.name && it.domain == cookie.domain }
                cookieStore.add(cookie)
            }
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        return cookieStore.filter { it.expiresAt > now && it.matches(url) }
    }
}
