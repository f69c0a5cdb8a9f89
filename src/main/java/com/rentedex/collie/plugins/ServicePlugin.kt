/*
 * Exposes a fixed set of named native functions to a web page through a JS bridge, each name
 * mapped to a handler that receives the raw parameter string and a callback. Each handler checks
 * which host activity the bridge is attached to and acts only for the activity types it lists. Two
 * names are handed to separate function objects. Among the inline handlers, only getTodoTasks and
 * startSSERequest answer through the callback.
 */
package com.rentedex.collie.plugins

import android.content.Intent
import com.google.gson.JsonObject
import com.rentedex.collie.PurityWebActivity
import com.rentedex.collie.VoiceCallActivity
import com.rentedex.collie.ui.main.AISearchActivity
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.comi.common.android.toJSONObject
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import org.json.JSONArray
import org.json.JSONObject

class ServicePlugin : JSBridge() {

    /**
     * Keys are the companion constants, so the page must call with exactly those strings for a
     * handler to run.
     */
    override fun execFunctions(): Map<String, (String, CallbackContext) -> Unit> {
        return mapOf(
            getTodoTasks to { params, callback ->
                if (activity is PurityWebActivity) {
                    val result = JSONObject().apply {
                        // A null or empty stored string becomes "[]", so the reply is then
                        // {"tasks":[]}; otherwise the stored text is parsed as a JSON array.
                        put("tasks", JSONArray(PurityWebActivity.localStorageData.takeUnless { it.isNullOrEmpty() } ?: "[]"))
                    }
                    callback.success(result.toString())
                    // Cleared right after delivery, so each stored batch of tasks reaches the page
                    // only once; later calls get an empty list.
                    PurityWebActivity.localStorageData = ""
                }
            },
            startSSERequest to { params, callback ->
                if (activity is VoiceCallActivity) {
                    // A missing "contentData" is sent as an empty string.
                    val paramsObj = SpeechPlugin.gson.fromJson(params, JsonObject::class.java)
                    (activity as VoiceCallActivity).h5SpeechContent(
                        paramsObj?.get("contentData")?.asString ?: ""
                    )
                    // Success is reported right after handing off the text, without waiting for
                    // any result from the activity.
                    callback.success()
                }
            },
            syncContainerData to SyncContainerDataFunction,
            publishEvent to PublishEventFunction,
            notifyInputScene to { params, callback ->
                val json = params.toJSONObject()
                // optString yields an empty string when "scene" is absent, so the activity still
                // gets a call with "".
                val scene = json.optString("scene")
                if (activity is MainActivity) {
                    (activity as MainActivity).setInputState(scene)
                } else if (activity is InputWebActivity) {
                    (activity as InputWebActivity).setInputState(scene)
                } else if (activity is AISearchActivity) {
                    (activity as AISearchActivity).setInputState(scene)
                } else if (activity is MultiWebActivity) {
                    (activity as MultiWebActivity).setInputState(scene)
                }

                // Initialisation runs only when "state" is exactly "init", and MultiWebActivity
                // receives the scene but has no initInput branch here.
                if (json.has("state") && json.optString("state") == "init") {
                    if (activity is MainActivity) {
                        (activity as MainActivity).initInput()
                    } else if (activity is InputWebActivity) {
                        (activity as InputWebActivity).initInput()
                    } else if (activity is AISearchActivity) {
                        (activity as AISearchActivity).initInput()
                    }
                }
            },
            openAISearch to { params, callback ->
                if (activity is AISearchActivity) {
                    (activity as AISearchActivity).sendMessage(params)
                } else {
                    // The input type is read from the current page, but the search page is always opened with 0
                    if (activity is MainActivity) {
                        (activity as MainActivity).getInputType()
                    } else if (activity is MultiWebActivity) {
                        (activity as MultiWebActivity).getInputType()
                    }
                    // The raw parameter string is passed on unparsed as "fullMessage"; the new
                    // AISearchActivity is left to read it.
                    val intent = Intent(activity, AISearchActivity::class.java).apply {
                        putExtra("fullMessage", params)
                        putExtra("inputType", 0)
                        if (activity is MultiWebActivity) {
                            // Only a MultiWebActivity host adds its extraParams; from MainActivity
                            // or any other host the extra is omitted.
                            putExtra("extraParams", (activity as MultiWebActivity).extraParams)
                        }
                    }
                    // From an AISearchActivity host the message goes to the open page instead, so
                    // no second search page is started.
                    activity.startActivity(intent)
                }
            },
            switchDualContainer to { params, callback ->
                val json = JSONObject(params)
                // Without the key nothing changes; with it, a JSON true or the string "true" gives
                // switchForm(true), and any other value gives false.
                if (activity is MultiWebActivity && json.has("isM3OriginalForm")) {
                    (activity as MultiWebActivity).switchForm(
                        json.optBoolean("isM3OriginalForm") || json.optString(
                            "isM3OriginalForm"
                        ) == "true"
                    )
                }
            }
        )
    }

    companion object {
        /**
         * Each constant is both the map key and the function name the page calls.
         */
        const val getTodoTasks = "getTodoTasks"
        const val startSSERequest = "startSSERequest"
        const val syncContainerData = "syncContainerData"
        const val publishEvent = "publishEvent"
        const val notifyInputScene = "notifyInputScene"
        const val openAISearch = "openAISearch"
        const val switchDualContainer = "switchDualContainer"
    }
}
