/*
 * After a login succeeds, wipes the shared preloaded WebView's history and cache, then points the
 * URL configuration at the default server's full URL.
 */
package com.rentedex.collie.ui.main

import com.rentedex.collie.BaseApplication
import com.rentedex.collie.bean.LoginResult
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.http.url.UrlConfigManager

object LoginSuccessAction: Function1<LoginResult, Unit> {
    override fun invoke(result: LoginResult) {
        BaseApplication.getInstance().preloadedWebView.clearHistory()
        BaseApplication.getInstance().preloadedWebView.clearCache(true)
        val defaultServerInfo = ServerInfoManager.getDefaultServerInfo()
        // With no default server, the base URL is left as it was.
        if (defaultServerInfo != null) {
            UrlConfigManager.setBaseUrl(defaultServerInfo.fullUrl)
        }
    }

}
