/*
 * Exposes the SDK's static entry points: the host configures it once with a Builder, opens the
 * main screen with a token map, and pushes refreshed tokens later. The Builder's setters write
 * straight into shared global settings. The listener a setter registers is kept in the companion
 * and fired from a logout observer that config installs. openComi throws unless config has stored
 * a builder first, so config must be called before it.
 */
package com.rentedex.collie.util

import android.content.Context
import android.content.Intent
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.comi.common.constants.Constants
import com.rentedex.comi.common.viewmodel.LogoutLiveData
import com.rentedex.comi.http.TokenManager
import com.rentedex.comi.http.url.UrlConfigManager

/**
 * Comi SDK 对外输出
 *
 */
class ComiContext {

    companion object {

        /**
         * Read only when a logout event arrives, so the listener in place at that moment is the
         * one called, not the one present when config ran.
         */
        private var mOnTokenInvalidateListener: OnTokenInvalidateListener? = null
        private var mBuilder: Builder? = null
        private var loginModel: LoginModel? = null

        /**
         * Initialization entry for outer; currently nothing needs to be prepared here
         */
        @JvmStatic
        fun init(context: Context) {
        }

        /**
         * open config for outer
         */
        @JvmStatic
        fun config(context: Context, builder: Builder) {
            // openComi only checks that this is non-null; the builder's settings were already
            // applied when its setters ran.
            this.mBuilder = builder
            loginModel = LoginModel(context)

            // add logout observer
            // Collie侧回调通知客户
            LogoutLiveData.getLogoutLiveData().observeForever {
                // observeForever has no lifecycle owner, so this observer stays registered until
                // removeObserver is called, and each config call adds one more.
                mOnTokenInvalidateListener?.tokenInvalidate()
            }
        }

        /**
         * open comi for outer
         */
        @JvmStatic
        fun openComi(context: Context, tokenMap: Map<String, String>, openComiResult: OpenComiResult) {
            if (mBuilder == null) {
                throw NullPointerException("init(Builder) must be called before openComi()")
            }
            // Replaces any map set earlier, and is stored before startActivity so it is already in
            // place when the launch is queued.
            TokenManager.tokenMap = tokenMap
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
            // Reported as soon as startActivity returns, which only queues the launch rather than
            // waiting for the screen to appear.
            openComiResult.success()
        }


        /**
         * refresh token for outer
         */
        @JvmStatic
        fun refreshToken(token: String) {
            // update the single token to global
            TokenManager.setToken(token)
        }


        /**
         * refresh token map for outer
         */
        @JvmStatic
        fun refreshToken(tokenMap: Map<String, String>) {
            // update the token map to global
            TokenManager.tokenMap = tokenMap
            if (tokenMap.containsKey("Authorization")) {
                // The !! cannot fail here: the key was just found, and the map's values are
                // non-null by type.
                TokenManager.setToken(tokenMap["Authorization"]!!)
            }
        }
    }

    interface OnTokenInvalidateListener {
        /**
         * Collie登录过期回调
         */
        fun tokenInvalidate()
    }

    interface OpenComiResult {
        fun success()
        fun failed(msg: String)
    }

    class Builder {
        /**
         * 修改Comi的BaseUrl
         */
        fun setBaseUrl(baseUrl: String): Builder {
            // Each setter applies its value to global state at once instead of keeping it in the
            // Builder, so build() simply returns this same instance.
            UrlConfigManager.setBaseUrl(baseUrl)
            return this
        }

        /**
         * Set the token key
         */
        fun setTokenKey(tokenKey: String): Builder {
            Constants.tokenKey = tokenKey
            return this
        }

        /**
         * Set the token prefix
         */
        fun setTokenPrefix(tokenPrefix: String): Builder {
            Constants.tokenPrefix = tokenPrefix
            return this
        }

        /**
         * 交由外部处理，Collie的登录状态变化
         */
        fun setOnLoginStateChange(listener: OnTokenInvalidateListener): Builder {
            mOnTokenInvalidateListener = listener
            return this
        }

        fun build(): Builder {
            return this
        }
    }
}
