package com.rentedex.comi.http.net

import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.OkHttpUtil
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit services on the current server, through the client that carries the token. */
object HttpManager {
    fun <T> createApi(service: Class<T>): T = Retrofit.Builder()
        .baseUrl(UrlConfigManager.baseUrl.trimEnd('/') + "/")
        .client(OkHttpUtil.getClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(service)
}
