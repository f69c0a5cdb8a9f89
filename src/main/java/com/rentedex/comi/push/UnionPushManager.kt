/*
 * Picks one vendor push SDK from the device brand and routes init and unbind to that vendor's
 * manager. It also offers helpers that turn vendor payloads into plain string maps with SDK
 * bookkeeping keys removed: an Intent from MiPush, and Bundles from HMS and OPPO. init and
 * unBindPush each re-evaluate the brand, so on a given device both reach the same vendor.
 */
package com.rentedex.comi.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.xiaomi.mipush.sdk.MiPushMessage
import org.json.JSONObject

object UnionPushManager {

    /**
     * Kept for callers; the vendor managers receive the listener directly, and nothing in this
     * object reads the field.
     */
    var listener: PushListener? = null

    fun init(context: Context, pushListener: PushListener) {
        listener = pushListener
        // Brands mapped to "other" match no branch, so no push SDK is started and the listener is
        // never called.
        when(DeviceBrandAdapter.getMainBrand()){
            "huawei" -> {
                HmsPushManager.getToken(context, pushListener)
            }
            "xiaomi" -> {
                XiaoMiPushManager.init(context, pushListener)
            }
            "oppo" -> {
                OppoPushManager.init(context, pushListener)
            }
            "vivo" -> {
                VivoPushManager.init(context, pushListener)
            }
        }
    }

    fun unBindPush(context:Context){
        when(DeviceBrandAdapter.getMainBrand()){
            "huawei" -> {
                HmsPushManager.deleteToken(context)
            }
            "xiaomi" -> {
                XiaoMiPushManager.unregister(context)
            }
            "oppo" -> {
                OppoPushManager.unRegister()
            }
            "vivo" -> {
                VivoPushManager.unRegister(context)
            }
        }
    }


    /**
     * Returns null when the Intent lacks a "key_message" extra; otherwise that extra is cast to
     * MiPushMessage and its extra map is filtered.
     */
    fun parseMiPushMessage(intent: Intent):Map<String, String>?{
        if(intent.hasExtra("key_message")){
            val msg =intent.getSerializableExtra("key_message") as MiPushMessage
            return clearUnUseParams(msg.extra)
        }
        return null
    }


    /**
     * 清除小米、华为、OPPO渠道中参数以 ext 封装所造成的冗余参数
     */
    fun clearUnUseParams(extraMap:Map<String,String>?):Map<String,String>?{
        // A null input yields null; otherwise a new map is built and the input map is left
        // unchanged. For example, {"title":"a","channel_id":"x"} comes back as {"title":"a"}.
        extraMap?.let {map->
            val clearMap:MutableMap<String,String> = mutableMapOf()

            val iterator = map.entries.iterator()
            while (iterator.hasNext()){
                val entry = iterator.next()
                // Keys listed here fall into the empty branch and are dropped; every other key is
                // copied with its value unchanged.
                when(entry.key){
                    "intent_uri","simplify_pull_type",
                    "__target_name","use_clicked_activity",
                    "fe_ts","__planId__","n_stats_expose","__m_ts",
                    "notification_priority","section_prr_cl","rights_stat",
                    "miui.fold.timeout","source","_gray_pri_t_p",
                    "channel_id","channel_importance","channel_name","channel_description",
                    "channel_type","channel_perm",
                    "notification_small_icon_uri" , "notification_small_icon_color", "notify_foreground",
                    "timeout","_msg_pri","notify_effect"
                    ->{
                    }
                    else->{
                        clearMap[entry.key] = entry.value
                    }
                }
            }
            return clearMap
        }
        return null
    }

    /**
     * 清除华为渠道多余的 参数
     */
    fun clearHuaweiRedundancy(bundle: Bundle):Map<String,String>{
        val exData:MutableMap<String,String> = HashMap()
        bundle.keySet().forEach { key->
            when(key){
                "_push_msgid","_hw_from","analysisExt","analyticInfo","_push_notifyid","_push_data_version" ,"_push_cmd_type"->{
                }
                else->{
                    // Bundle.getString returns null for an absent or non-string value, and the
                    // template turns that into the text "null" rather than skipping the key.
                    exData[key] = "${bundle.getString(key)}"
                }
            }
        }
        return exData
    }

    /**
     * oppo 特殊处理
     */
    fun getOppoPushData(bundle: Bundle):Map<String,String>{
        val exData:MutableMap<String,String> = HashMap()
        bundle.keySet().forEach { key->
            when(key){
               "options"->{
                 // Only the "options" key is read. Its JSON holds an "ext" field that is itself a
                 // JSON string, and that inner object's entries become the result. For example,
                 // {"ext":"{\"id\":5,\"linkType\":1}"} yields {"id":"5"}.
                 val opStr = bundle.getString(key)
                   try {
                       val obj = JSONObject(JSONObject(opStr).getString("ext"))
                       val keys: Iterator<String> = obj.keys()
                       while (keys.hasNext()) {
                           val key:String = keys.next()
                           val value: Any = obj.get(key)
                           println("Key: $key, Value: $value")
                           when(key){
                               "intent_uri","linkType"->{
                               }
                               else->{
                                   exData[key] = "${value}"
                               }
                           }
                       }
                   }catch (e:Exception){
                       // Malformed or missing JSON is printed, and the map returns with whatever
                       // entries were added before the failure, possibly none.
                       e.printStackTrace()
                   }
               }
            }
        }
        return exData
    }
}
