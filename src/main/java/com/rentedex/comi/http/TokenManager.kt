/*
 * Stores the access and refresh tokens through JetpackSecurityUtil and renews them by calling the
 * refresh endpoint synchronously. init must run before any getter or setter, because the store is
 * a lateinit property. refreshTokenBlocking lets one thread make the network call while the others
 * wait on the lock, and the result is shared through lastRefreshSuccess.
 */
package com.rentedex.comi.http

import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentedex.comi.common.utils.JetpackSecurityUtil
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.OkHttpUtil

/**
 * Token 管理类：负责 AccessToken 和 RefreshToken 的存储、刷新与状态维护
 */
object TokenManager {

    private const val TAG = "TokenManager"
    private lateinit var jetpackSecurityUtil: JetpackSecurityUtil
    val gson = Gson()
    fun init(context: Context) {
        jetpackSecurityUtil = JetpackSecurityUtil.getInstance(context, "")
    }

    // token 刷新状态标记
    @Volatile
    private var isRefreshing = false
    // 最近一次刷新的结果
    @Volatile
    private var lastRefreshSuccess = false
    //暂存多个token
    var tokenMap: Map<String, String> = HashMap<String, String>()


    // 用于等待刷新完成的回调
    private val waitingCallbacks = mutableListOf<(success: Boolean) -> Unit>()

    private val lock = Object()

    fun getToken(): String? {
        // Both tokens are read on every call rather than cached, so a refresh is visible right
        // away to the interceptor.
        return jetpackSecurityUtil.getData("accessToken")
    }
    fun clearToken() {
       jetpackSecurityUtil.clear()
    }

    fun setToken(token:String) {
        jetpackSecurityUtil.saveData("accessToken",token)
    }

    fun getRefreshToken(): String? {
        return jetpackSecurityUtil.getData("refreshToken")
    }

    fun setToken(access: String,refresh:String) {
        jetpackSecurityUtil.saveData("accessToken",access)
        jetpackSecurityUtil.saveData("refreshToken",refresh)
    }


    /**
     * 同步刷新 Token 的方法
     * @param context 当前上下文，用于获取刷新地址
     * @return 刷新结果：true=成功，false=失败
     */
    fun refreshTokenBlocking(context: Context): Boolean {
        // Only one thread calls the refresh endpoint. Others wait, then take that thread's result,
        // provided an access token is now stored.
        synchronized(lock) {
            if (isRefreshing) {
                // 正在刷新时等待结果
                Log.i(TAG, "已有刷新进行中，等待结果...")
                // wait() releases the lock until the refreshing thread's finally block calls
                // notifyAll.
                lock.wait() // 阻塞当前线程
                // Success counts only if the other thread succeeded and a non-empty token is
                // stored now.
                return lastRefreshSuccess && !getToken().isNullOrEmpty() // 根据刷新结果返回
            }
            isRefreshing = true
        }

        var success = true

        try {
            val url = UrlConfigManager.getFullUrl("refreshToken", context)
            val headers = mapOf("Content-Type" to "application/json",)
            // The current token pair is sent as a JSON object under the keys "accessToken" and
            // "refreshToken".
            val body = mapOf("accessToken" to getToken(),"refreshToken" to getRefreshToken())
            val response = OkHttpUtil.postJsonSync(url, headers, gson.toJson(body))
            if (response != null) {
                // An empty or non-JSON body leaves responseJson null or throws, and either case
                // ends in the catch and returns false.
                val responseJson = gson.fromJson<JsonObject>(response.body?.string(), JsonObject::class.java)
                // A missing "code" becomes "-1", so only an explicit "0" counts as success.
                val code = responseJson.get("code")?.asString ?: "-1"

                if (code == "0") {
                    // Without a doubleToken object, both tokens are saved as empty strings and
                    // success stays true. The interceptor then sees the empty token and logs out.
                    val data = responseJson.get("data")?.asJsonObject?.getAsJsonObject("doubleToken")
                    val newToken = data?.get("accessToken")?.asString ?: ""
                    val newRefreshToken =data?.get("refreshToken")?.asString ?: ""
                    setToken(newToken,newRefreshToken)
                    Log.i(TAG, "刷新成功")
                } else {
                    success = false
                }
            } else {
                success = false
            }
        } catch (e: Exception) {
            Log.e(TAG, "刷新异常: ${e.message}")
            success = false
        } finally {
            // Runs even after an exception, so the flag is always cleared and waiting threads are
            // always woken with the final result.
            synchronized(lock) {
                lastRefreshSuccess = success
                isRefreshing = false
                lock.notifyAll()
            }
        }

        return success
    }

}
