/*
 * An OkHttp interceptor that attaches credentials, watches responses and drives the token refresh.
 * Each request gets either an access-token header or a cookie built from TokenManager.tokenMap,
 * and login-related calls also get the cookies saved from the captcha image response. On a 401 it
 * calls TokenManager.refreshTokenBlocking once, while later requests are queued as retries and get
 * a placeholder response. Failed refreshes and some errors clear the tokens and notify
 * LogoutLiveData. Server and network errors are passed on as messages.
 */
package com.rentedex.comi.http

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentedex.comi.common.constants.Constants
import com.rentedex.comi.common.viewmodel.LogoutLiveData

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class TokenInterceptor : Interceptor {
    var context: Context? = null
    fun bindContext(context: Context) {
        this.context = context
    }

    @Volatile
    private var isRefreshing = false
    /**
     * Holds the Set-Cookie values from the last successful verifyCodeImage response, which are
     * replayed on the captcha-check, login and checkLoginName requests.
     */
    var authCookie: ArrayList<String> = ArrayList<String>()
    val gson = Gson()

    // 等待刷新的请求队列
    private val lock = Any()
    /**
     * Retry actions are queued while a refresh is in progress; they run only on the
     * successful-refresh path, and every path that ends the refresh clears them.
     */
    private val waitingRequests = mutableListOf<() -> Unit>()
    @Synchronized
    override  fun intercept(chain: Interceptor.Chain): Response {
        // Captured before any refresh happens: true only in header mode (no cookie tokens). The
        // 401 handling below uses it to decide between retrying and logging out.
        var canRefreshToken: Boolean = TokenManager.tokenMap.isEmpty();
        var newRequest = chain.request().newBuilder()
        val requestTag = chain.request().url.toString()
        // The two login endpoints skip credential headers. An empty tokenMap means header mode,
        // which replaces any existing token header with prefix plus stored token.
        if (!requestTag.contains("rentedex/rest/phoneLogin/phoneCode/validateImgEqual")&&!requestTag.contains("comi/api/auth/login")){
            if (TokenManager.tokenMap.isEmpty()) {
                if (!TokenManager.getToken().isNullOrEmpty()) {
                    newRequest.removeHeader(Constants.tokenKey)
                        .addHeader(Constants.tokenKey, Constants.tokenPrefix + TokenManager.getToken())
                }
            } else {
                var cookie: String = ""
                // Joins the entries as "key=value;", e.g. {a=1, b=2} gives "a=1;b=2;".
                TokenManager.tokenMap.forEach { entry ->
                    cookie = cookie + entry.key + "=" + entry.value + ";"
                }
                newRequest.addHeader("cookie", cookie)
            }
        }
        // checkLoginName is not excluded above, so it can get both the token cookie and this
        // captcha cookie as separate headers.
        if (requestTag.contains("phoneCode/validateImgEqual")||requestTag.contains("/comi/api/auth/login")||(requestTag.contains("comi/rentedex/rest/password/retrieve/checkLoginName"))) {
            var cookie: String = ""
            authCookie?.forEach { authCookie ->
                cookie = cookie + authCookie + ";"
            }
            newRequest.addHeader("cookie", cookie)
        }
        var request = newRequest.build()
        var response: Response
        try {
            val isRefreshTokenRequest = request.url.toString().contains("refresh-token")
            // 如果正在刷新，且不是刷新token的请求，加入等待队列
            synchronized(lock) {
                // The refresh request itself must pass through; only other requests are held while
                // a refresh runs.
                if (isRefreshing && !isRefreshTokenRequest) {
                    Log.i("TokenInterceptor", "Token 正在刷新，请求加入等待队列：${request.url}")
                    waitingRequests.add {
                        //要重新构建请求
                        retryWithNewToken(chain, request)
                    }

                    // The caller receives this empty 204 right away. The queued retry later sends
                    // the real request, but its response is not handed back to this caller.
                    return Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(204) // 虚拟响应码
                        .message("Waiting for token refresh")
                        .body("".toResponseBody(null))
                        .build()
                }
            }
            // The health check goes through a new client with redirects turned off, so it skips
            // the rest of this chain.
            if (chain.request().url.toString().contains("auth/health_check")) {
                response = OkHttpClient.Builder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build().newCall(request).execute()
            } else {
                response = chain.proceed(request)
            }
        }catch (e:Exception){
            // Network failures are posted as a message unless there is no context or the URL is
            // the audio download or the call stream, and the exception is always rethrown.
            if(context!=null&&!chain.request().url.toString()
                    .contains("transcript-task/download-audio")&&!chain.request().url.toString()
                    .contains("assistant/info/call/stream")){
                sendMessage(handleNetworkException(e,context!!))
            }
            throw  e
        }
        if ((response.code == 401)) {
            // A 401 from the captcha check is returned unchanged, with no refresh and no logout.
            if (requestTag.contains("api/biz/coll/check/captcha")) {
                return response
            }
            val refreshToken: String? = TokenManager.getRefreshToken()
            // If the refresh call itself is rejected or no refresh token is stored, there is
            // nothing left to try, so the session ends.
            val hasRefreshToken = !refreshToken.isNullOrEmpty()

            // 如果是刷新token的请求，或者没有refreshToken，直接退出登录
            if (response.request.url.toString()
                    .contains("refresh-token") || !hasRefreshToken
            ) {
                TokenManager.clearToken()
                logout(response)
                return response
            }
            // 需要刷新token
            context?:run{
                TokenManager.clearToken()
                logout(response)
                return response
            }
            // The check and the flag change share the lock, so only one 401 starts a refresh.
            // Later 401s during a refresh queue a retry and return their 401 as is.
            synchronized(lock) {
                if (isRefreshing) {
                    waitingRequests.add {
                        retryWithNewToken(chain, request)
                    }
                    Log.i(
                        "TokenInterceptor",
                        "检测到401，但刷新中，加入队列：${request.url}"
                    )
                    return response
                }
                isRefreshing = true
            }
            //同步刷新token
            val refreshSuccess = TokenManager.refreshTokenBlocking(context!!)
            if (refreshSuccess) {
                // Retry happens only in header mode and when a token was actually stored;
                // otherwise the session is cleared even though the refresh reported success.
                if(!TokenManager.getToken().isNullOrEmpty() && canRefreshToken){
                    // 刷新成功，重新处理队列并重试原请求
                    waitingRequests.forEach { waitingRequest ->
                        waitingRequest()
                    }
                    // The original request is rebuilt with the new token, and the old 401 body is
                    // closed before the request is sent again.
                    newRequest = request.newBuilder()
                    newRequest.removeHeader(Constants.tokenKey)
                        .addHeader(Constants.tokenKey, Constants.tokenPrefix + TokenManager.getToken())
                    request = newRequest.build()
                    waitingRequests.clear()
                    isRefreshing = false
                    response.close()
                    return chain.proceed(request)
                }else{
                    TokenManager.clearToken()
                    logout(response)
                }
            } else {
                // In cookie mode a failed refresh logs out. In header mode the queue is dropped
                // and the flag is reset, so the caller gets the 401 without logging out.
                if(!canRefreshToken){
                    TokenManager.clearToken()
                    logout(response)
                } else {
                    synchronized(lock) {
                        waitingRequests.clear()
                        isRefreshing = false
                    }
                }
            }

        } else if (response.code == 500) {
            // A 500 from the refresh call ends the session. Other 500s, except the version
            // endpoint, are posted as messages.
            if (response.request.url.toString().contains("refresh-token")) {
                TokenManager.clearToken()
                logout(response)
            }else if(!response.request.url.toString().contains("/comi/api/common/version")){
                sendMessage(response)
            }
        } else if (response.code == 200 && response.request.url.toString().contains("rentedex/verifyCodeImage")) {
            // The cookie list is replaced, not merged, so it holds only the latest captcha
            // session.
            authCookie?.clear()
            response.headers.forEach { (key, value) ->
                if (key.equals("Set-Cookie", ignoreCase = true)) {
                    authCookie?.add(value)
                }
            }
        }
        return response
    }

    /**
     * 使用新的 Token 重试请求
     */
    private fun retryWithNewToken(chain: Interceptor.Chain, oldRequest: Request) {
        // A missing token skips the retry. An empty token is still sent as prefix only, and
        // failures are only logged.
        try {
            var newToken: String? = TokenManager.getToken()
            if (newToken == null) {
                return
            }
            var newRequest = oldRequest.newBuilder()
            newRequest.removeHeader(Constants.tokenKey)
                .addHeader(Constants.tokenKey, Constants.tokenPrefix + newToken)

            val newRealRequest = newRequest.build()
            chain.proceed(newRealRequest)
            Log.i("TokenInterceptor", "重试成功：${newRealRequest.url}")
        } catch (e: Exception) {
            Log.e("TokenInterceptor", "重试失败：${oldRequest.url}", e)
        }
    }
    fun logout(response: Response){
        // Resets the refresh state so that later requests are not queued behind a refresh that has
        // ended.
        waitingRequests.clear()
        isRefreshing = false
        val message = try {
            // peekBody reads a copy of the body, so the caller returned this response can still
            // read it. A body without a "message" field gives an empty string.
            val str= response.peekBody(Long.MAX_VALUE).string()
            val resultModel = gson.fromJson<JsonObject>(str,JsonObject::class.java)
            resultModel?.get("message")?.asString ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
        LogoutLiveData.notifyLoginOut(message)
    }
    fun sendMessage(response: Response){
        try {
            val str= response.peekBody(Long.MAX_VALUE).string()
            val resultModel = gson.fromJson<JsonObject>(str,JsonObject::class.java)
            // A non-JSON or empty body throws here, and the exception is caught, so no message is
            // sent.
            val message=resultModel.get("message")?.asString ?:""
            LogoutLiveData.notifyMessage(message)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }
    fun sendMessage(message:String){
        LogoutLiveData.notifyMessage(message)
    }
    private fun handleNetworkException(e: Exception,context: Context): String {
        // Every branch, including the fallback, returns the same network_error string.
        return when (e) {
            is SocketTimeoutException -> context.getString(R.string.network_error)
            is UnknownHostException -> context.getString(R.string.network_error)
            is ConnectException -> context.getString(R.string.network_error)
            else -> context.getString(R.string.network_error)
        }
    }
}
