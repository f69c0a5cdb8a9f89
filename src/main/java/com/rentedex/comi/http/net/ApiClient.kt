/*
 * Sends JSON HTTP requests through OkHttpUtil and turns the server's JSON envelope of code, data
 * and message into success or failure callbacks run on the main thread. Each public request method
 * checks the URL and serializes the parameters (a String is sent as it is, anything else goes
 * through gson). It may show a loading dialog, sends the request with headers from getHeaders, and
 * hands the OkHttp callback to responseError or one of the response helpers. Each helper reads the
 * body on the OkHttp thread, parses it inside mHandler.post, calls the caller's callback, then
 * dismisses the dialog and clears loadingTips. A loadingTips value set with with() therefore
 * covers only the next request to finish. When built from an Activity on Android Q or later, the
 * client cancels call when that activity stops.
 */
package com.rentedex.comi.http.net

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.rentedex.comi.common.utils.JetpackSecurityUtil
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.R
import com.rentedex.comi.http.util.OkHttpUtil
import java.io.File
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * context is kept for JetpackSecurityUtil in getHeaders and for lifecycle registration in init;
 * subclasses must implement gotoSetUrl.
 */
abstract class ApiClient(private val context: Context) {

    /**
     * Read only by the lifecycle callback built in init, which cancels it if it is non-null when
     * the activity stops.
     */
    var call: Call? = null
    /**
     * Null when the client was built from a non-Activity context; the loading dialog is shown only
     * when this is non-null.
     */
    var mContext: Activity? = context as? Activity

    /**
     * Bound to the main looper, so every success and failure callback runs on the UI thread, even
     * though OkHttp calls back on its own threads.
     */
    var mHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * An empty string means no loading dialog. Each response path resets it to empty after
     * dismissing the dialog, so tips do not carry over to the next request.
     */
    var loadingTips = ""

    var gson: Gson = GsonBuilder().disableHtmlEscaping().create()


    var lifeCycle: Application.ActivityLifecycleCallbacks? = null

    /**
     * Fluent setter for the dialog text of the next request, for example
     * client.with("Loading").get(url, null, ok, fail) shows "Loading" until that response is
     * handled.
     */
    fun with(loadingTips: String): ApiClient {
        this.loadingTips = loadingTips
        return this
    }

    /** `"tips".with()` in subclasses: the same as with("tips"). */
    @JvmName("withTips")
    fun String.with(): ApiClient = with(this)

    /**
     * Auto-cancel is set up only for Activity contexts, and only from Q on, since
     * Activity.registerActivityLifecycleCallbacks exists from API 29; below that, requests run on
     * after the activity stops.
     */
    init {
        if (context is Activity) {
            val ctx = context
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // Cancel the pending request once the hosting activity stops
                lifeCycle = object : Application.ActivityLifecycleCallbacks {
                    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

                    override fun onActivityStarted(activity: Activity) {}

                    override fun onActivityResumed(activity: Activity) {}

                    override fun onActivityPaused(activity: Activity) {}

                    override fun onActivityStopped(activity: Activity) {
                        // Callbacks registered on the activity itself get only that activity's
                        // events, so this fires for the host's own stop.
                        if (call != null) {
                            call!!.cancel()
                        }
                        // Unregistering on the first stop makes the cancel happen once; lifeCycle
                        // was set before registration, so it is non-null here.
                        ctx.unregisterActivityLifecycleCallbacks(lifeCycle!!)
                    }

                    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

                    override fun onActivityDestroyed(activity: Activity) {}
                }

                ctx.registerActivityLifecycleCallbacks(lifeCycle!!)
            }

        }
    }

    /**
     * GET whose success callback gets the envelope's "data" member as JSON text through
     * responseSuccess. A null or empty URL shows the set_server_tips toast, and neither callback
     * is called.
     */
    fun get(
        url: String?,
        params: Map<String, String>?,
        successAction: (String?) -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        if (!url.isNullOrEmpty()) {
            // Both checks are needed: with an Application context no dialog is shown even if tips
            // were set, though the helpers still clear loadingTips afterwards.
            if (this.loadingTips != "" && this.mContext != null) {
                LoadingUtil.getInstance().showLoading(mContext!!, this.loadingTips)
            }

            OkHttpUtil.get(
                url,
                getHeaders(),
                params,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        responseError(e = e, failed = { code, message -> failedAction(code, message) })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        responseSuccess(response = response, success = { data -> successAction(data) }, failed = { code, message -> failedAction(code, message) })
                    }
                }
            )
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }
    }

    /**
     * GET that passes code, data and message to a single callback whatever the code is, so the
     * caller decides what counts as success. It parses the body itself instead of using
     * responseSuccess.
     */
    fun getFullReturn(
        url: String?,
        params: Map<String, String>?,
        returnAction: (Int, String?, String?) -> Unit
    ) {
        if (!url.isNullOrEmpty()) {
            if (loadingTips != "" && mContext != null) {
                LoadingUtil.getInstance().showLoading(mContext!!, loadingTips)
            }

            OkHttpUtil.get(url,
                getHeaders(),
                params,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        responseError(e = e, failed = { code, message -> returnAction.invoke(code, "", message) })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The body is read here on the OkHttp thread, before posting to the main
                        // thread. A read failure goes to responseError, which reports code -1 with
                        // an empty data string.
                        val body = try {
                            response.body?.string()
                        } catch (e: IOException) {
                            responseError(e = e, failed = { code, message -> returnAction.invoke(code, "", message) })
                            return
                        }
                        // Parsing and the callback run on the main thread so the caller can touch
                        // views.
                        mHandler.post {
                            try {
                                if (body != null && "" != body) {
                                    val jsonParser = JsonParser().parse(body)
                                    if (jsonParser.isJsonObject) {
                                        // A missing or non-numeric "code", or a missing "message",
                                        // throws and ends in the catch below as (-1, "", exception
                                        // message). Example:
                                        // {"code":401,"data":null,"message":"x"} gives (401,
                                        // "null", "x"), because JsonNull prints as null.
                                        val code = jsonParser.asJsonObject["code"].asInt
                                        val data = jsonParser.asJsonObject["data"].toString()
                                        val message = jsonParser.asJsonObject["message"].asString
                                        returnAction.invoke(code, data, message)
                                    } else {
                                        // Valid JSON that is not an object, such as an array,
                                        // falls back to the HTTP status and reason phrase. Text
                                        // that is not JSON throws in parse and is caught below.
                                        returnAction.invoke(response.code, "", response.message)
                                    }
                                } else {
                                    returnAction.invoke(-1, "", "body is null")
                                }
                            } catch (e: Exception) {
                                returnAction.invoke(-1, "", e.message.toString())
                            }

                            // The dialog is dismissed after the callback has run, on both the
                            // success and the catch paths.
                            if (loadingTips != "") {
                                LoadingUtil.getInstance().dismissLoading()
                                loadingTips = ""
                            }
                        }
                    }
                })
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }
    }

    /**
     * POST form of getFullReturn. needToken is passed on to getHeaders. Network and body-read
     * failures report e.message as text, so an exception with no message gives "null" rather than
     * responseError's fallback.
     */
    fun <P> postFullReturn(
        url: String?,
        params: P, needToken: Boolean = true,
        returnAction: (Int, String?, String?) -> Unit
    ) {
        if (!url.isNullOrEmpty()) {
            // A String is assumed to be ready-made JSON and is sent unchanged. gson.toJson on it
            // would wrap it in quotes, so "{\"a\":1}" would reach the server as a JSON string, not
            // an object.
            val jsonBody: String? = if (params is String) {
            params
        } else {
            gson.toJson(params)
        }

            if (jsonBody == null) {
                ToastUtil.showToast("params error")
                return
            }

            if (loadingTips != "" && mContext != null) {
                LoadingUtil.getInstance().showLoading(mContext!!, loadingTips)
            }

            OkHttpUtil.postJson(url,
                getHeaders(needToken = needToken),
                jsonBody,
                object : Callback{
                    override fun onFailure(call: Call, e: IOException) {
                        responseError(e = e, failed = { code, _ -> returnAction.invoke(code, "", e.message.toString()) })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val body = try {
                            response.body?.string()
                        } catch (e: IOException) {
                            responseError(e = e, failed = { code, _ -> returnAction.invoke(code, "", e.message.toString()) })
                            return
                        }
                        mHandler.post{
                            try {
                                if (body != null && "" != body) {
                                    val jsonParser = JsonParser().parse(body)
                                    if (jsonParser.isJsonObject) {
                                        val code =
                                            jsonParser.asJsonObject["code"].asInt
                                        val data = jsonParser.asJsonObject["data"].toString()
                                        val message =
                                            jsonParser.asJsonObject["message"].asString
                                        returnAction.invoke(code,data,message)
                                    } else {
                                        returnAction.invoke(response.code,"",response.message)
                                    }
                                } else {
                                    returnAction.invoke(-1,"","body is null")
                                }
                            } catch (e: Exception) {
                                returnAction.invoke(-1, "", e.message.toString())
                            }

                            if (loadingTips != "") {
                                LoadingUtil.getInstance().dismissLoading()
                                loadingTips = ""
                            }

                        }
                    }

                }
            )
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }
    }

    /**
     * Main POST. Only URLs that contain "http" are sent, so a relative path such as "api/login"
     * just shows the set_server_tips toast. isContainCookie decides whether stored cookies go into
     * the headers.
     */
    fun <P> post(
        url: String?,
        isContainCookie: Boolean,
        params: P,
        needToken: Boolean = true,
        successAction: (String?) -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        // The "http" check also rejects null and empty URLs, because the isNullOrEmpty test
        // short-circuits first.
        if (!url.isNullOrEmpty() && url.contains("http")) {
            val jsonBody: String? = if (params is String) {
                params
            } else {
                gson.toJson(params)
            }

            if (jsonBody == null) {
                ToastUtil.showToast("params error")
                return
            }

            if (loadingTips != "" && mContext != null) {
                LoadingUtil.getInstance().showLoading(mContext!!, loadingTips)
            }

            OkHttpUtil.postJson(url,
                getHeaders(isContainCookie, needToken),
                jsonBody,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                       responseError(e = e, failed = { code, message -> failedAction(code, message) })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        responseSuccess(response = response, success = { data -> successAction(data) }, failed = { code, message -> failedAction(code, message) })
                    }
                })
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }
    }

    /**
     * POST without cookies and with needToken true.
     */
    fun <P> post(
        url: String?, params: P,
        successAction: (String?) -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        post(url, false, params, true, successAction, failedAction)
    }

    /**
     * POST without cookies, with needToken chosen by the caller.
     */
    fun <P> post(
        url: String?, params: P, needToken: Boolean,
        successAction: (String?) -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        post(url, false, params, needToken, successAction, failedAction)
    }

    /**
     * PUT with the same URL and body rules as post. No header map from getHeaders is passed to
     * OkHttpUtil.putJson here.
     */
    fun <P> put(
        url: String?,
        params: P,
        successAction: (String?) -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        if (!url.isNullOrEmpty() && url.contains("http")) {
            val body: String? = if (params is String) {
                params
            } else {
                gson.toJson(params)
            }

            if (body == null) {
                ToastUtil.showToast("params error")
                return
            }

            if (loadingTips != "" && mContext != null) {
                LoadingUtil.getInstance().showLoading(
                    mContext!!,
                    loadingTips
                )
            }

            OkHttpUtil.putJson(url,
                body,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        responseError(e = e, failed = { code, message -> failedAction(code, message) })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        responseSuccess(response = response,success = { data -> successAction(data) }, failed = { code, message -> failedAction(code, message) })
                    }
                }
            )
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }

    }

    /**
     * DELETE with a JSON body. The success callback gets no data, because responseNoResultSuccess
     * only checks for code "0".
     */
    fun <P> delete(
        url: String, params: P,
        successAction: () -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        if (url != "" && url.contains("http")) {
            val body: String? = if (params is String) {
                params
            } else {
                gson.toJson(params)
            }
            if (body == null) {
                ToastUtil.showToast("params error")
                return
            }

            if (loadingTips != "" && mContext != null) {
                LoadingUtil.getInstance().showLoading(
                    mContext!!,
                    loadingTips
                )
            }
            OkHttpUtil.deleteJson(url,
                body,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        responseError(e = e, failed = { code, message -> failedAction(code, message) })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        responseNoResultSuccess(response = response, success = { successAction() }, failed = { code, message -> failedAction(code, message) })
                    }
                }
            )
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }
    }

    /**
     * Sends the serialized params together with the files through OkHttpUtil.uploadFile. Success
     * carries no data, and only code "0" counts as success.
     */
    fun <P> uploadFileWithNoResult(
        url: String, params: P,
        files: ArrayList<File>,
        successAction: () -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        if (url != "" && url.contains("http")) {
            val body: String? = if (params is String) {
                params
            } else {
                gson.toJson(params)
            }
            if (body == null) {
                ToastUtil.showToast("params error")
                return
            }
            if (loadingTips != "" && mContext != null) {
                LoadingUtil.getInstance().showLoading(
                    mContext!!,
                    loadingTips
                )
            }
            // getHeaders() sets Content-Type to application/json here as well; how
            // OkHttpUtil.uploadFile uses that header is up to that utility.
            OkHttpUtil.uploadFile(url,
                getHeaders(),
                body,
                files,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        responseError(e = e, failed = { code, message -> failedAction(code, message) })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        responseNoResultSuccess(response = response, success = { successAction() }, failed = { code, message -> failedAction(code, message) })
                    }
                }
            )
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }
    }

    /**
     * POST whose success carries no data. Unlike post, it sends any non-empty URL without the
     * "http" check.
     */
    fun <P> postWithoutResult(
        url: String?, params: P,
        successAction: () -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        if (url != null && "" != url) {
            val body: String? = if (params is String) {
                params
            } else {
                gson.toJson(params)
            }
            if (body == null) {
                ToastUtil.showToast("params error")
                return
            }
            if (loadingTips != "" && mContext != null) {
                LoadingUtil.getInstance().showLoading(
                    mContext!!,
                    loadingTips
                )
            }
            OkHttpUtil.postJson(url,
                getHeaders(),
                body,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        responseError(e = e, failed = { code, message -> failedAction(code, message) })
                    }
                    override fun onResponse(call: Call, response: Response) {
                        responseNoResultSuccess(response = response, success = { successAction() }, failed = { code, message -> failedAction(code, message) })
                    }
                }
            )
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }
    }

    /**
     * POST whose success callback gets data.content as a string. params always go through gson, so
     * a String argument is sent quoted as a JSON string.
     */
    fun <P> postList(
        url: String?, params: P,
        successAction: (String?) -> Unit,
        failedAction: (Int, String?) -> Unit
    ) {
        if (url != null && "" != url) {
            val body: String? = gson.toJson(params)
            if (body == null) {
                ToastUtil.showToast("params error")
                return
            }
            if (loadingTips != "" && mContext != null) {
                LoadingUtil.getInstance().showLoading(
                    mContext!!,
                    loadingTips
                )
            }
            OkHttpUtil.postJson(url,
                getHeaders(),
                body,
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        responseError(e = e, failed = { code, message -> failedAction(code, message) })
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // The Boolean that responseListSuccess passes is dropped here, so callers
                        // see only code and message.
                        responseListSuccess(response = response, success = { data -> successAction(data) }, failed = { _, code, message -> failedAction(code, message) })
                    }
                }
            )
        } else {
            ToastUtil.showToast(R.string.set_server_tips)
        }
    }

    /**
     * Builds a fresh map for each request with a JSON Content-Type and Accept-Language zh-CN. A
     * Cookie header is added only when isContainCookie is true and the cookie store is not empty.
     */
    private fun getHeaders(isContainCookie: Boolean = false, needToken: Boolean = true): Map<String, String> {
        var result = HashMap<String, String>()
        JetpackSecurityUtil.getInstance(context).getData("accessToken")

        result["Content-Type"] =  "application/json"
        result["Accept-Language"] =  "zh-CN"

        val mCookie = MyCookieJar.cookieStore
        if (mCookie.isNotEmpty() && isContainCookie) {
            for (cookie in MyCookieJar.cookieStore) {
                // Expired cookies are skipped, so a store that holds only expired cookies adds no
                // Cookie header.
                if (cookie.expiresAt <= System.currentTimeMillis()) continue
                // Cookies are joined with "; ", so live cookies a and b give "a; b", each written
                // with its toString().
                result["Cookie"] = result["Cookie"]?.let { "$it; $cookie" } ?: cookie.toString()
            }
        }
        return result
    }

    /**
     * Network failures always report code -1, with the exception message or "OkHttp Failed" when
     * there is none. Unlike the other helpers, it dismisses the dialog before calling failed.
     */
    private fun  responseError(e: IOException, failed: (Int, String?) -> Unit) {
        mHandler.post {
            if (loadingTips != "") {
                LoadingUtil.getInstance().dismissLoading()
                loadingTips = ""
            }
            failed.invoke(-1, e.message?:"OkHttp Failed")
        }
    }

    /**
     * Reads "code" as a string, so both 0 and "0" match, and 200 or "200" counts as success too.
     * Success gets data as JSON text: {"code":0,"data":{"id":5}} gives {"id":5}, and a string data
     * "abc" arrives with its quotes as "abc" in JSON form.
     */
    private fun responseSuccess(response: Response, success: (String?) -> Unit, failed: (Int, String?) -> Unit) {
        val body = try {
            response.body?.string()
        } catch (e: Exception) {
            mHandler.post{
                failed.invoke(-1, "" + e.message)
                if (loadingTips != "") {
                    LoadingUtil.getInstance().dismissLoading()
                    loadingTips = ""
                }
            }
            return
        }
        mHandler.post {
            try {
                if (body != null && "" != body) {
                    val jsonParser = JsonParser().parse(body)
                    if (jsonParser.isJsonObject) {
                        val code =
                            jsonParser.asJsonObject["code"].asString
                        if ("0" == code || "200" == code) {
                            try {
                                success.invoke(jsonParser.asJsonObject?.get("data").toString())
                            } catch (ex: Exception) {
                                ex.printStackTrace()
                                // Rethrowing sends an exception thrown by the caller's success
                                // handler to the outer catch, so the caller then also gets
                                // failed(-1, message).
                                throw ex
                            }
                        } else {
                            // A code that is not numeric, such as "E1", throws here and is
                            // reported by the outer catch as -1.
                            val codeInt =
                                jsonParser.asJsonObject["code"].asInt
                            val message =
                                jsonParser.asJsonObject["message"].asString
                            failed.invoke(codeInt,message)
                        }
                    } else {
                        failed.invoke(response.code,response.message)
                    }
                } else {
                    // An empty or null body is reported as code -1 with an empty message.
                    failed.invoke(-1,"")
                }

            } catch (e: Exception) {
                failed.invoke(-1, "" + e.message)
            }

            if (loadingTips != "") {
                LoadingUtil.getInstance().dismissLoading()
                loadingTips = ""
            }
        }
    }

    /**
     * Only code "0" is success here, not 200. data.content must be a JSON primitive: an object or
     * array there throws, which is reported as -1 with the whole body in the message. The Boolean
     * is true only for server error codes and false for parse or read failures.
     */
    private fun  responseListSuccess(response: Response, success: (String?) -> Unit, failed: (Boolean, Int, String?) -> Unit) {
        val body = try {
            response.body?.string()
        } catch (e: Exception) {
            mHandler.post{
                failed.invoke(false,-1, "" + e.message)
                if (loadingTips != "") {
                    LoadingUtil.getInstance().dismissLoading()
                    loadingTips = ""
                }
            }
            return
        }
        mHandler.post{
            try {
            // Anything that is not a JSON object makes asJsonObject throw, and the outer catch
            // reports (false, -1, message).
            val jsonParser = JsonParser().parse(body)
            val code = jsonParser.asJsonObject["code"].asString
            if ("0" == code) {
                try {
                    val string = jsonParser.asJsonObject["data"].asJsonObject["content"]
                            .asString
                    success.invoke(string)
                } catch (e: Exception) {
                    failed.invoke(false,-1, "Gson unSerialize failed!body=$body")
                }

            } else {
                val isList = true
                val codeInt = jsonParser.asJsonObject["code"].asInt
                val message = jsonParser.asJsonObject["message"].asString
                failed.invoke(isList,codeInt, message)
            }
            } catch (e: Exception) {
                failed.invoke(false, -1, "" + e.message)
            }
            if (loadingTips != "") {
                LoadingUtil.getInstance().dismissLoading()
                loadingTips = ""
            }
        }
    }

    /**
     * Like responseSuccess, but only code "0" (not 200) is success, and data is never read.
     */
    private fun responseNoResultSuccess(response: Response, success: () -> Unit, failed: (Int, String?) -> Unit) {
        val body = try {
            response.body?.string()
        } catch (e: Exception) {
            mHandler.post{
                failed.invoke(-1, "" + e.message)
                if (loadingTips != "") {
                    LoadingUtil.getInstance().dismissLoading()
                    loadingTips = ""
                }
            }
            return
        }
        mHandler.post {
            try {
                if (body != null && "" != body) {
                    val jsonParser = JsonParser().parse(body)
                    // Valid JSON that is not an object falls back to the HTTP status code and
                    // reason phrase, as in the other helpers.
                    if (jsonParser.isJsonObject) {
                        val code =
                                jsonParser.asJsonObject["code"].asString
                        if ("0" == code) {
                            success.invoke()
                        } else {
                            val codeInt =
                                    jsonParser.asJsonObject["code"].asInt
                            val message =
                                    jsonParser.asJsonObject["message"].asString
                            failed.invoke(codeInt,message)
                        }
                    } else {
                        failed.invoke(response.code,response.message)
                    }
                } else {
                    failed.invoke(-1,"")
                }

            } catch (e: Exception) {
                failed.invoke(-1, "" + e.message)
            }

            // The dialog is dismissed only after success or failed has returned, so a callback
            // that starts a new request with with() can have its tips cleared here.
            if (loadingTips != "") {
                LoadingUtil.getInstance().dismissLoading()
                loadingTips = ""
            }
        }
    }

    /**
     * Each subclass implements this, taking the activity to act on.
     */
    abstract fun gotoSetUrl(activity: Activity)

}
