package com.rentedex.comi.jsbridge.util

import android.content.Context

object PluginManager {
    /** A fresh table, plugin name to entry, from xml/comi_bridge_config; nothing is created yet. */
    fun getPlugins(ctx: Context): HashMap<String, BridgeEntry> {
        val plugins = HashMap<String, BridgeEntry>()
        ConfigXmlParser.getPlugins(ctx).forEach { (name, className) ->
            plugins[name] = BridgeEntry(className)
        }
        return plugins
    }
}
