/*
 * Lets web pages read, refresh and clear the login tokens through a JSBridge action table keyed by
 * the companion constants. Tokens live in JetpackSecurityUtil storage under "accessToken" and
 * "refreshToken"; a refresh goes through TokenManager, and the new values are then written back to
 * that storage. Logout sends a request to the configured "logout" URL, and whatever the outcome,
 * it clears storage, finishes the task's activities and restarts at LoadActivity.
 */
package com.rentedex.collie.plugins

import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.rentedex.collie.LoadActivity
import com.rentedex.comi.common.utils.JetpackSecurityUtil
import com.rentedex.comi.http.TokenManager
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.OkHttpUtil
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

class LoginPlugin : JSBridge() {
    companion object {
        const val TAG = "LoginPlugin"
        // H5 可调用的方法名
        const val getToken = "getToken"
        const val refreshToken = "refreshToken"
        const val logout = "logout"
        val gson = Gson()
    }

    override fun execFunctions(): Map<String, (String, CallbackContext) -> Unit> {
        return mapOf(
            getToken to { _: String, callback: CallbackContext ->
                val json = HashMap<String, String>()
                // A token is added only if it is stored, so the reply has zero, one or two keys;
                // with nothing stored, the web side gets "{}".
                val accessToken = JetpackSecurityUtil.getInstance(activity).getData("accessToken")
                if (accessToken != null) json["accessToken"] = accessToken
                val refreshToken = JetpackSecurityUtil.getInstance(activity).getData("refreshToken")
                if (refreshToken != null) json["refreshToken"] = refreshToken
                callback.success(gson.toJson(json))
                // Only the key names are logged, never the token values.
                Log.i(TAG, "getToken keys=${json.keys}")
            },
            refreshToken to { _: String, callback: CallbackContext ->
                /**
                 * # 手动刷新用户令牌
                 *
                 * 返回新的用户令牌与刷新令牌
                 */
                val res = TokenManager.refreshTokenBlocking(activity.applicationContext)
                // The refresh returns a Boolean; the new tokens are read back only when it returns
                // true.
                if(res){
                    // The access token comes from TokenManager, while the refresh token is read
                    // again from secure storage.
                    val newAccessToken = TokenManager.getToken()
                    val newRefreshToken = JetpackSecurityUtil.getInstance(activity).getData("refreshToken")
                    val json = HashMap<String, String>()
                    if (newAccessToken != null) json["accessToken"] = newAccessToken
                    if (newRefreshToken != null) json["refreshToken"] = newRefreshToken
                    // Both tokens are saved before the reply is sent; if either is null, !! throws
                    // here, after the map is built but before success is called.
                    JetpackSecurityUtil.getInstance(activity).saveData("accessToken",newAccessToken!!)
                    JetpackSecurityUtil.getInstance(activity).saveData("refreshToken",newRefreshToken!!)
                    Log.i(TAG,"H5 刷新成功" )
                    callback.success(gson.toJson(json))
                }else{
                    Log.d(TAG, "H5 刷新失败!")
                    // Failure goes to the error channel with a fixed message, and this branch
                    // writes nothing to storage.
                    callback.error("H5 refresh token error")
                }
            },
            logout to { _: String, _: CallbackContext ->
                /**
                 * 退出登录
                 *
                 */
                Log.d(TAG, "H5 调用 logout")
                JetpackSecurityUtil.getInstance(activity).getData("accessToken")
                // The request sends only a JSON content-type header, and the response body is
                // delivered as a String.
                val headers = HashMap<String, String>().apply {
                    put("Content-Type", "application/json")
                }
                val params = HashMap<String, String>()
                // The request is asynchronous, so this lambda returns before it finishes; the
                // bridge callback is ignored, and the only sign of completion is the restart.
                OkHttpUtil.getAsync(
                    UrlConfigManager.getFullUrl("logout",activity),
                    headers,
                    null,
                    String::class.java,
                    object : OkHttpUtil.OkHttpCallback<String> {
                        // All three outcomes run the same steps: clear all stored data, close
                        // every activity in this task with finishAffinity, then start
                        // LoadActivity, so the user reaches the start screen even if the server
                        // call fails.
                        override fun onSuccess(response: String) {
                            Log.d(TAG, "退出成功")
                            JetpackSecurityUtil.getInstance(activity).clear()
                            activity.finishAffinity()
                            activity.startActivity(Intent(activity, LoadActivity::class.java))
                        }

                        override fun onFailure(error: String) {
                            //退出失败
                            JetpackSecurityUtil.getInstance(activity).clear()
                            activity.finishAffinity()
                            activity.startActivity(Intent(activity, LoadActivity::class.java))
                        }

                        override fun onException() {
                            Log.d(TAG, "退出异常")
                            JetpackSecurityUtil.getInstance(activity).clear()
                            activity.finishAffinity()
                            activity.startActivity(Intent(activity, LoadActivity::class.java))
                        }
                    })
            }
        )
    }
}
