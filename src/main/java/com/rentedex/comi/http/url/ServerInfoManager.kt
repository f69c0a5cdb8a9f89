/*
 * Keeps a list of server entries as JSON in a store obtained in init, and keeps the app's base URL
 * in step with whichever entry is flagged default. Every operation reads a fresh list from
 * storage, changes the parsed copies and writes the whole list back, so init must run first.
 * Before it, reads give an empty list and writes are dropped. Entries are matched by url when
 * setting defaults and removing duplicates, but by equals when editing or deleting.
 * setGlobalServer is the single path to UrlConfigManager and falls back to a system-property URL
 * when given no entry.
 */
package com.rentedex.comi.http.url

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentedex.comi.common.utils.UrlsSecurityUtil
import kotlin.jvm.JvmStatic

object ServerInfoManager {
    private const val SERVER_SAVED_NAME = "saver_save_info"
    private const val SERVER_LIST_KEY = "server_list_key"
    private var jetpackSecurityUtil: UrlsSecurityUtil? = null
    @JvmStatic
    fun init(context: Context) {
        jetpackSecurityUtil = UrlsSecurityUtil.getInstance(context, SERVER_SAVED_NAME)
    }

    @JvmStatic
    fun setServerInfoList(serverInfoList: List<ServerInfo?>?) {
        // A null list is stored as an empty string, which Gson reads back as null, so
        // getServerInfoList then returns an empty list.
        val json: String = if (serverInfoList != null) Gson().toJson(serverInfoList) else ""
        jetpackSecurityUtil?.saveCommonInfo(SERVER_LIST_KEY, json)
    }

    @JvmStatic
    fun setDefaultServerInfo(serverInfo: ServerInfo, replaceCurUrlImmediately:Boolean=true) {
        val serverInfoList = getServerInfoList()
        // Flags by url, so only entries sharing serverInfo's url become default. If none matches,
        // the saved list ends with no default, and serverInfo itself is not added.
        for (oldServerInfo in serverInfoList) {
            oldServerInfo.isDefault = oldServerInfo.url == serverInfo.url
        }
        if (replaceCurUrlImmediately){
            setGlobalServer(serverInfo)
        }
        setServerInfoList(serverInfoList)
    }

    @JvmStatic
    fun getServerInfoList(): ArrayList<ServerInfo>
        {
            val serverInfoList: MutableList<ServerInfo> = ArrayList()
            val jsonString = jetpackSecurityUtil?.getCommonInfo(SERVER_LIST_KEY)
            if (jsonString != null) {
                val type = object : TypeToken<List<ServerInfo?>?>() {}.type
                val list = Gson().fromJson<List<ServerInfo>>(jsonString, type)
                if (list != null) {
                    serverInfoList.addAll(list)
                }
            }
            return ArrayList(serverInfoList)
        }

    @JvmStatic
    fun getDefaultServerInfo(): ServerInfo?
        {
            val serverInfoList = getServerInfoList()
            var result: ServerInfo? = null
            // With several flagged entries, the loop keeps the last one.
            for (info in serverInfoList) {
                if (info.isDefault) {
                    result = info
                }
            }
            // Reading may write: when no entry is flagged, the first one is promoted, made the
            // global server and saved.
            if (result == null && !serverInfoList.isEmpty()) {
                result = serverInfoList[0]
                result?.isDefault = true
                setGlobalServer(result)
                setServerInfoList(serverInfoList)
            }

            return result
        }

    @JvmStatic
    fun addServerInfo(serverInfo: ServerInfo, isSetDefault: Boolean = true) {
        val serverInfoList = getServerInfoList()
        for (info in serverInfoList) {
            // An entry with the same url makes the call a no-op, and not even the default changes.
            if (info.url == serverInfo.url) {
                return
            }
        }
        if (!serverInfoList.contains(serverInfo)) { //不存在就添加，设置默认
            // Old defaults are cleared only when the new entry is or becomes the default.
            if (serverInfo.isDefault || isSetDefault) for (oldServerInfo in serverInfoList) oldServerInfo.isDefault = false
            serverInfoList.add(serverInfo)
        }
        // Only isSetDefault switches the global URL; an entry that arrives already flagged becomes
        // the stored default without that switch.
        if (isSetDefault) {
            serverInfo.isDefault = true
            setGlobalServer(serverInfo)
        }
        setServerInfoList(serverInfoList)
    }

    @JvmStatic
    fun deleteServerInfo(serverInfo: ServerInfo) {
        val serverInfoList = getServerInfoList()
        if (serverInfoList.contains(serverInfo)) {
            serverInfoList.remove(serverInfo)
        }
        //如果删除的是默认地址，
        if (serverInfo.isDefault && !serverInfoList.isEmpty()) {
           serverInfoList[0].isDefault=true
            setGlobalServer(serverInfoList[0])
        }
        if (serverInfoList.isEmpty()) {
            // With no entries left, the base URL reverts to the fallback.
            setGlobalServer(null)
        }
        setServerInfoList(serverInfoList)
    }
    /**
     *这个方法编辑的serverInfo必须存在,修改url,修改默认中的一个就可以了
     * @param serverInfo
     */
    @JvmStatic
    fun editServerInfo(serverInfo: ServerInfo) {
        val serverInfoList: ArrayList<ServerInfo> = getServerInfoList()
        if (serverInfoList.contains(serverInfo)) {
            serverInfoList[serverInfoList.indexOf(serverInfo)] = serverInfo
        }
      //遍历列表，如果发现存在相同url但id不同的项就移除
        for (info in serverInfoList) {
            // Only the first such duplicate is removed, and it hands its default flag to
            // serverInfo. The break also ends the for-each right after the removal, which an
            // ArrayList iterator would not tolerate.
            if (info.url == serverInfo.url&&info.id != serverInfo.id) {
                serverInfoList.remove(info)
                if (info.isDefault){
                    serverInfo.isDefault=true
                }
                setServerInfoList(serverInfoList)
                break;
            }
        }
        if (serverInfo.isDefault) {
            setGlobalServer(serverInfo)
        }
        setServerInfoList(serverInfoList)
    }
    @JvmStatic
    fun isSavedServerInfo(): Boolean {
        val commonInfo = jetpackSecurityUtil?.getCommonInfo(SERVER_LIST_KEY)
        // Returns false when nothing usable is stored: no value, a blank value, an empty JSON
        // array, or a default whose fullUrl equals the fallback URL. Calling getDefaultServerInfo
        // here may also promote and save a default.
        return !(commonInfo == null ||
                TextUtils.isEmpty(commonInfo.trim()) ||
                commonInfo == "[]"||
                (getDefaultServerInfo() != null && getDefaultServerInfo()?.fullUrl == System.getProperty("comi.fallbackUrl", "http://203.0.113.10:6681")))
    }
    fun isSavedServerInfo(url: String,port:String): Boolean {
        val list: ArrayList<ServerInfo> = getServerInfoList()
        for (i in list) {
            if (i.url.replace("https://","").replace("http://","")
                == "$url:$port".replace("https://","").replace("http://","")
            ) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun clearServerInfo() {
        setServerInfoList(null)
    }
    @JvmStatic
    fun tryToSaveUrl(url: String?) {
        saveUrl(url, true)
    }
    @JvmStatic
    fun saveUrl(url: String?,replaceCurUrlImmediately:Boolean) {
        if (url == null || TextUtils.isEmpty(url)) {
            return
        }
        val serverInfoList = getServerInfoList()
        // The timestamp serves as the id, and the new entry is created already flagged default.
        val serverInfo = ServerInfo("${System.currentTimeMillis()}", url,"", true)
        if (!serverInfoList.isEmpty()) {
            for (info in serverInfoList) {
                // On a url match these cleared flags are discarded, since setDefaultServerInfo
                // reloads the stored list and reflags it by url.
                info.isDefault = false
                if (info.url == serverInfo.url) {
                    setDefaultServerInfo(serverInfo,replaceCurUrlImmediately)
                    return
                }
            }
        }
        // A new url is appended and saved first, so that setDefaultServerInfo finds it when it
        // reloads.
        serverInfoList.add(serverInfo)
        setServerInfoList(serverInfoList)
        setDefaultServerInfo(serverInfo,replaceCurUrlImmediately)
    }

    fun setGlobalServer(serverInfo: ServerInfo?) {
        if (serverInfo==null){
            UrlConfigManager.setBaseUrl(System.getProperty("comi.fallbackUrl", "http://203.0.113.10:6681"))
        }else {
            UrlConfigManager.setBaseUrl(serverInfo.fullUrl)
        }
    }
}
