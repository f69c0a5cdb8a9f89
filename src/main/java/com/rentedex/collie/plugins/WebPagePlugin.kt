/*
 * Exposes web-page actions to the JavaScript bridge through a map from method names to handlers.
 * Each handler takes the raw JSON params string and a callback. The open handlers copy params into
 * Intent extras and start PurityWebActivity, InputWebActivity or MultiWebActivity. The close
 * handlers finish the current activity, pass container ids to WebDataEmitter, or hand a step count
 * to BaseApplication. The other handlers pass flags to the current activity only when its type
 * matches. openWebPage reads BaseApplication's topActivity, while the other handlers use the
 * bridge's activity property.
 */
package com.rentedex.collie.plugins

import android.content.Intent
import android.text.TextUtils
import com.google.gson.JsonObject
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.PurityWebActivity
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.android.toJSONObject
import com.rentedex.comi.jsbridge.WebDataEmitter
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import org.json.JSONArray
import org.json.JSONObject

class WebPagePlugin : JSBridge() {

    /**
     * These instance names and the companion constants below serve as keys in execFunctions;
     * changing a string changes the name the JavaScript side must call.
     */
    val openWebPage = "openWebPage"
    val closeWebPage = "closeWebPage"
    val openInputWebPage = "openInputWebPage"
    val closeInputWebPage = "closeInputWebPage"
    val mainWebPageSlide = "mainWebPageSlide"

    companion object {
        /**
         * SCREEN_ORIENTATION is also the Intent extra key for orientation, and both open handlers
         * use it.
         */
        const val SCREEN_ORIENTATION = "screenOrientation"
        const val PORTRAIT = "portrait"
        const val LANDSCAPE = "landscape"
        const val notifyWebPageParams = "notifyWebPageParams"
        const val insteadNativeBack = "insteadNativeBack"
        const val callContainerMethod = "callContainerMethod"
        const val openMultiWebPages = "openMultiWebPages"
    }

    /**
     * 打开纯页面 Activity
     */
    private fun openWebPage(callBack: CallbackContext, params: String) {
        // The cast throws if the top activity is not a BaseActivity.
        val baseActivity = BaseApplication.instance.topActivity as BaseActivity
        val intent = Intent(
            baseActivity,
            PurityWebActivity::class.java
        )
        val jsonObject = params.toJSONObject()
        // notNeedPadding is only put on the Intent when both "type" and "notNeedPadding" are
        // present; it is true only for the exact string "true". With notNeedPadding alone, no
        // extra is set.
        if (jsonObject.has("type") && jsonObject.has("notNeedPadding")) {
            val notNeedPadding = jsonObject.optString("notNeedPadding")
            if (notNeedPadding == "true") {
                intent.putExtra(
                    "notNeedPadding",
                    true
                )
            } else {
                intent.putExtra(
                    "notNeedPadding",
                    false
                )
            }
        }
        // optString gives an empty string for a missing key, so every extra below is always set,
        // and it is empty when the page sent nothing.
        intent.putExtra(
            "url",
            jsonObject.optString("url")
        )
        intent.putExtra(
            SCREEN_ORIENTATION,
            jsonObject.optString(SCREEN_ORIENTATION)
        )
        intent.putExtra(
            "webviewBg",
            jsonObject.optString("webviewBg")
        )
        intent.putExtra(
            "webviewBgRgb",
            jsonObject.optString("webviewBgRgb")
        )
        intent.putExtra(
            "showTitle",
            jsonObject.optString("showTitle")
        )
        baseActivity.startActivity(intent)
        baseActivity.overridePendingTransition(
            android
                .R.anim.fade_in, android.R.anim.fade_out
        )
        // Success is reported right after startActivity returns, before the new page has loaded.
        callBack.success()
    }

    /**********************关闭Web页面，或发送关闭指定的Web页面消息，针对多页面**************************/
    private fun closeWebPage(callBack: CallbackContext, params: String?) {
        // A null, empty or "{}" params closes the top activity. Any other params only goes to the
        // containerIds or step branches and never finishes the top activity itself.
        if (params == null
            || params.isEmpty()
            || params == "{}"
        ) {
            val activity = BaseApplication.instance
                .topActivity

            // MainActivity is never finished here, so this call cannot close the main container.
            if (activity is MainActivity) {
                callBack.error(
                    "top is not web activity"
                )
            } else {
                activity.finish()
                callBack.success()
            }
            return
        } else if (params.contains("containerIds")) {
            //关闭指定的容器
            val jsonObject = JSONObject(params)
            // The contains test above is a plain substring match, so this has() check confirms the
            // key. containerIds wins over step when both appear.
            if (jsonObject.has("containerIds")) {
                val jsonArray: JSONArray =
                    jsonObject.optJSONArray("containerIds")!!
                // Each array entry is read with getString, so ["a","b"] becomes arrayOf("a","b").
                val result: Array<String> = jsonArray.toStringArray()
                WebDataEmitter.closeMultiWebPage(result)
            }
        } else if (params.contains("step")) {
            //安卓返回指定页面
            val jsonObject = JSONObject(params)
            // optInt returns 0 for a missing or non-numeric step. For example, {"step":0} makes no
            // call, and {"step":2} passes 2 to finishActivities.
            val step = jsonObject.optInt("step")
            if (step != 0) {
                BaseApplication.instance.finishActivities(
                    step
                )
            }
        }
        // The close paths that don't return early report success even when no key matched.
        callBack.success()
    }

    private fun JSONArray.toStringArray() =
        (0 until length()).map { getString(it) }.toTypedArray()

    private fun openInputWebPage(
        callBack: CallbackContext,
        params: String
    ) {
        // Unlike openWebPage, this builds from the bridge's activity and does not read
        // notNeedPadding or showTitle.
        val intent = Intent(activity, InputWebActivity::class.java)
        val jsonObject = params.toJSONObject()
        intent.putExtra("url", jsonObject.optString("url"))
        intent.putExtra(SCREEN_ORIENTATION, jsonObject.optString(SCREEN_ORIENTATION))
        intent.putExtra("webviewBg", jsonObject.optString("webviewBg"))
        intent.putExtra("webviewBgRgb", jsonObject.optString("webviewBgRgb"))
        activity.startActivity(intent)
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        callBack.success()
    }

    private fun closeInputWebPage(callBack: CallbackContext, params: String?) {
        // This uses the same MainActivity guard as closeWebPage but ignores params entirely.
        if (activity is MainActivity) {
            callBack.error("top is not web activity")
        } else {
            activity.finish()
            callBack.success()
        }
    }

    /**
     * Returns a fresh map on each call. Only the Intent-building open handlers and the two close
     * handlers call the callback; the others complete without calling it.
     */
    override fun execFunctions(): Map<String, (params: String, callback: CallbackContext) -> Unit> {
        return mapOf(
            //打开一个Web页面
            openWebPage to { params, callback ->
                openWebPage(callback, params)
            },
            //用来通知原生去关闭一个Web面
            closeWebPage to {params, callback ->
                closeWebPage(callback, params)
            },
            //打开指定方向的原生输入窗体和对应地Web页面
            openInputWebPage to { params, callBack ->
                openInputWebPage(callBack, params)
            },
            //关闭原生输入窗体和对应地Web页面
            closeInputWebPage to { params, callBack ->
                closeInputWebPage(callBack, params)
            },
            //子Web页面打开后，用来通知容器view是否支持执行滑动操作
            mainWebPageSlide to {params, callBack ->
                val canSlide = SpeechPlugin.gson.fromJson(params,
                    JsonObject::class.java).get("canSlide").asString
                // "true" unlocks the sliding layout, and any other non-empty value locks it. An
                // empty value, or an activity other than MainActivity, changes nothing.
                if (!TextUtils.isEmpty(canSlide)) {
                    if ("true" == canSlide && activity is MainActivity) {
                        (activity as MainActivity).setSlidingLayoutLock(false)
                    } else if (activity is MainActivity) {
                        (activity as MainActivity).setSlidingLayoutLock(true)
                    }
                }
            },
            callContainerMethod to { _, _ -> },
            //通知原生页面是否显示输入窗体和键盘时动画的处理;
            notifyWebPageParams to { params, callback ->
                val jsonObject = params.toJSONObject()
                // The value is read as a string, so anything but "false" enables animation,
                // including a missing key that optString turns into an empty string.
                val openAnim = jsonObject.optString("isWelcomePage")
                if (openAnim != "false") {
                    if (activity is MainActivity) {
                        (activity as MainActivity).enableAnimation(true)
                    } else if (activity is InputWebActivity) {
                        (activity as InputWebActivity).enableAnimation(true)
                    }
                } else {
                    if (activity is MainActivity) {
                        (activity as MainActivity)
                            .enableAnimation(false)
                    } else if (activity is InputWebActivity) {
                        (activity as InputWebActivity)
                            .enableAnimation(false)
                    }
                }
            },
            //H5 告诉native，不拦截返回事件，使用当前的H5 拦截返回
            insteadNativeBack to {params, _ ->
                if (activity is PurityWebActivity) {
                    val jsonObject = params.toJSONObject()
                    // Only the exact string "true" sets take-over; a missing or other value clears
                    // it. The call is skipped unless the activity is a PurityWebActivity.
                    val canSlide = jsonObject.optString("needTakeOverBack")
                    if (canSlide == "true") {
                        (activity as PurityWebActivity).setInsteadNativeBack(true)
                    } else {
                        (activity as PurityWebActivity).setInsteadNativeBack(false)
                    }
                }
            },
            openMultiWebPages to { params, callback ->
                startActivity(
                    Intent(
                        activity,
                        MultiWebActivity::class.java
                    ).apply {
                        // The whole raw params string is passed through unparsed as the "webData"
                        // extra, so MultiWebActivity must parse it.
                        putExtra("webData", params)
                    }
                )
            }

        )
    }

}
