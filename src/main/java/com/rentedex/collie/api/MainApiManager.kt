/*
 * Builds MainApiInterface through HttpManager.createApi again on every read of api.
 */
package com.rentedex.collie.api

import com.rentedex.comi.http.net.HttpManager

object MainApiManager {

    val api: MainApiInterface
        get() = HttpManager.createApi(MainApiInterface::class.java)
}
