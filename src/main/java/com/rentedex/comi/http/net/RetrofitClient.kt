/*
 * Declares the login, version-check and SMS-code endpoints, and provides a fresh Retrofit
 * implementation of them on each read.
 */
package com.rentedex.comi.http.net

import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.bean.LoginResult
import com.rentedex.collie.bean.SMSCodeReq
import com.rentedex.comi.http.bean.BaseResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface ApiService {
    /**
     * These paths start with "/", so Retrofit resolves them from the host root. Any path in the
     * base URL is dropped for these calls.
     */
    @POST("/comi/api/auth/login")
    suspend fun login(@Body req: LoginRequestBean): BaseResponse<LoginResult>

    @GET("/comi/api/common/version")
    suspend fun checkVersion(): BaseResponse<String>

    @POST("/comi/api/auth/send-code")
    suspend fun getSmsCode(@Body req: SMSCodeReq): BaseResponse<Any?>
}

object RetrofitClient {
    /** Built on each read, so a server switch takes effect at once. */
    val apiService: ApiService
        get() = HttpManager.createApi(ApiService::class.java)
}
