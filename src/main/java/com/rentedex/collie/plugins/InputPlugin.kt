/*
 * Exposes keyboard and input-box controls to web pages through a JSBridge action table:
 * execFunctions maps each action-name string to a lambda that parses the JSON parameter with Gson
 * and calls a private helper. The helpers choose a target by checking the concrete Activity type,
 * either of the activity hosting this plugin or of every activity tracked by BaseApplication, and
 * forward to that screen's own input methods. registerInput also stores its callback in a
 * companion field, so the most recent registration is shared by every plugin instance in the
 * process.
 */
package com.rentedex.collie.plugins

import android.app.Activity
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.ui.main.AISearchActivity
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

class InputPlugin : JSBridge(){

    /**
     * These strings are the keys of the map built in execFunctions, so they must match the action
     * names the web side sends.
     */
    val registerInput = "registerInput"//注册输入框回调
    val canInput = "canInput"//恢复或暂停输入
    val visible = "visible"//显示隐藏虚拟键盘
    val disableInput = "disableInput"
    val clearInfo = "clearInfo"
    val gson = Gson()

    companion object {
        // Stays null until the first registerInput call, and each later registration overwrites
        // the previous callback.
        @JvmStatic
        var inputCallback: CallbackContext? = null
    }

    //注册输入框状态变化
    private fun registerInput(inputCallback : CallbackContext) {
        Companion.inputCallback = inputCallback
        // Only MainActivity, InputWebActivity and AISearchActivity receive the callback; for any
        // other host activity, only the companion field is set.
        if(activity is MainActivity){
            (activity as MainActivity).registerInputCallback(inputCallback)
        }else if(activity is InputWebActivity){
            (activity as InputWebActivity).registerInputCallback(inputCallback)
        }else if(activity is AISearchActivity){
            (activity as AISearchActivity).registerInputCallback(inputCallback)
        }
    }

    //可以输入
    private fun canInput(canInput : Boolean) {
        // Visits every activity the application tracks, not just the one hosting this page, so one
        // call from the web side switches input on all open input screens; activity types other
        // than the four checked here are skipped.
        for(curActivity: Activity in BaseApplication.getInstance().allActivity){
            if(curActivity is MainActivity){
                // true calls resumeInput(); false calls the no-argument displayInput() on the same
                // screen.
                if(canInput){
                    curActivity.resumeInput()
                }else{
                    curActivity.displayInput()
                }
            }else if(curActivity is InputWebActivity){
                if(canInput){
                    curActivity.resumeInput()
                }else{
                    curActivity.displayInput()
                }
            }else if(curActivity is AISearchActivity){
                if(canInput){
                    curActivity.resumeInput()
                }else{
                    curActivity.displayInput()
                }
            }else if(curActivity is MultiWebActivity){
                if(canInput){
                    curActivity.resumeInput()
                }else{
                    curActivity.displayInput()
                }
            }
        }
    }
    //显示或隐藏虚拟键盘
    private fun visibleInput(visible : Boolean) {
        // Unlike canInput, this affects only the activity the plugin's platform is attached to,
        // and passes the flag straight through.
        if(platform.activity is MainActivity){
            (platform.activity as MainActivity).displayInput(visible)
        }else if(platform.activity is InputWebActivity){
            (platform.activity as InputWebActivity).displayInput(visible)
        }else if(platform.activity is AISearchActivity){
            (platform.activity as AISearchActivity).displayInput(visible)
        }else if(platform.activity is MultiWebActivity){
            (platform.activity as MultiWebActivity).displayInput(visible)
        }
    }
    private fun disableInput() {

    }
    //消除缓存推测结果
    private fun clearInputInfo(clearAssist : Boolean) {
        // Only MainActivity instances are cleared; other tracked activities are left as they are.
        for(curActivity: Activity in BaseApplication.getInstance().allActivity){
            if(curActivity is MainActivity){
                curActivity.clearInputInfo(clearAssist)
            }
        }
    }

    override fun execFunctions(): Map<String, (String, CallbackContext) -> Unit> {
        return mapOf(
            registerInput to { _: String, callback: CallbackContext ->
                registerInput(callback)
                // Replies at once with an empty payload; this is the one action that passes true
                // as the second argument to success.
                callback.success("",true)
            },
            canInput to { param: String, callback: CallbackContext ->
                val parsedParams = DialogPlugin.gson.fromJson(param, JsonObject::class.java)
                // If the "canInput" key is missing, the input state is left unchanged, but success
                // is still sent.
                val element = parsedParams.get("canInput")
                element?.let {
                    val canInputBoolean = it.asBoolean
                    canInput(canInputBoolean)
                }
                callback.success("",false)
            },
            visible to { param: String, callback: CallbackContext ->
                val parsedParams = DialogPlugin.gson.fromJson(param, JsonObject::class.java)
                // Unlike canInput, a missing "visible" key gives null here, so asBoolean throws
                // and no reply is sent.
                val visible = parsedParams.get("visible").asBoolean
                visibleInput(visible)
                callback.success("",false)
            },
            disableInput to { param: String, callback: CallbackContext ->
                val parsedParams = DialogPlugin.gson.fromJson(param, JsonObject::class.java)
                // This action reads the same "visible" key and makes the same visibility change as
                // the visible action.
                val visible = parsedParams.get("visible").asBoolean
                visibleInput(visible)
                callback.success("",false)
            },
            clearInfo to { param: String, _: CallbackContext ->
                if (param.isEmpty()) {
                    Log.e("H5ToNative", "params is empty")
                } else {
                    // A JSON parse error, a missing "assist" key or a non-boolean value is caught
                    // and logged, so none of these errors leaves the lambda.
                    try {
                        Log.e("H5ToNative", "params is $param")
                        val parsedParams = DialogPlugin.gson.fromJson(param, JsonObject::class.java)
                        val assist = parsedParams.get("assist").asBoolean
                        clearInputInfo(assist)
                    }catch (e:Exception){
                        Log.e("H5ToNative", "params is $param,error:${e.message}")
                    }
                }
            },
            )
    }

    data class RegisterCallback(
        val callback: String
    )
}
