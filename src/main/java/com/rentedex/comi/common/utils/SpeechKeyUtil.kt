/*
 * Turns a stored encrypted configuration entry into a flat map of speech-service parameters, and
 * provides the matching encryption step for producing such entries. getAppKey reads a Base64
 * string from JetpackSecurityUtil under the given type, AES-decrypts it with the key and IV
 * literals, parses the JSON and merges the "voice" fields and its "args" entries into one HashMap.
 * getEncryptConfig encrypts a UTF-8 string with the same key and IV and Base64-encodes it, which
 * is the form getAppKey reads back.
 */
package com.rentedex.comi.common.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentedex.comi.common.safe.Base64

object SpeechKeyUtil {
    var gson = Gson()

    fun getAppKey(context:Context,type:String):HashMap<String,String>?{
        val usParams = HashMap<String,String>()
        val data = JetpackSecurityUtil.getInstance(context,"").getData(type)
        val bizKeyBytes = AesUtils.decrypt(
            Base64.getDecoder().decode(data),// 待解密的数据
            AesUtils.getKeySpec(Base64.getDecoder().decode("AES_KEY_BASE64_PLACEHOLDER")),
            AesUtils.getIv(Base64.getDecoder().decode("AES_IV_BASE64_PLACEHOLDER"))
        )
        // Empty decrypted output is treated as no configuration.
        if(bizKeyBytes.isEmpty()){
            return null
        }
        val secretInfo = String(bizKeyBytes)
        val jsonObject = gson.fromJson(secretInfo, JsonObject::class.java)
        if(jsonObject["voice"].isJsonNull){
            return null
        }
        // Gson reads JSON numbers into a raw Map as Double, so an appId of 123 becomes "123.0",
        // and a missing field becomes the text "null".
        val paramMap = gson.fromJson(jsonObject["voice"], Map::class.java)
        if(paramMap.isEmpty()){
            return null
        }
        usParams["appId"] = paramMap["appId"].toString()
        usParams["apiKey"] = paramMap["apiKey"].toString()
        usParams["secretKey"] = paramMap["secretKey"].toString()
        usParams["secretId"] = paramMap["secretId"].toString()
        usParams["provider"] = paramMap["provider"].toString()

        // The args entries are copied after the fixed fields, so an args key such as "apiKey"
        // overwrites them; null values become "", and a non-object args is ignored.
        val argsMap = paramMap["args"]
        when(argsMap) {
            is Map<*, *> -> {
                for (entry in argsMap.entries) {
                    val key = entry.key
                    val value = entry.value
                    key?.let {
                        usParams[key.toString()] = value?.toString()?:""
                    }
                }
            }
        }
        return usParams
    }

    @JvmStatic
    fun main(args: Array<String>) {
        // Prints the encrypted form of an empty string.
        System.out.printf(getEncryptConfig(""))
    }

    @JvmStatic
    fun getEncryptConfig(pwd: String): String {
        pwd.isBlank()
        val bytes = pwd.toByteArray(Charsets.UTF_8)
        val encrypted = AesUtils.encrypt(
            bytes,
            AesUtils.getKeySpec(Base64.getDecoder().decode("AES_KEY_BASE64_PLACEHOLDER")),
            AesUtils.getIv(Base64.getDecoder().decode("AES_IV_BASE64_PLACEHOLDER"))
        )
        return Base64.getEncoder().encodeToString(encrypted)
    }
}
