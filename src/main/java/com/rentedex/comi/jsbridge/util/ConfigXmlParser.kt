/*
 * Builds a map from plugin names to values read from the XML resource comi_bridge_config, and
 * keeps it in one lazily created parser held by the companion. The first getPlugins call finds the
 * resource, walks its pull-parser events and records each plugin tag; later calls reuse that map.
 * CoreBridge is then added if it is missing. Callers get the same mutable map on every call.
 */
package com.rentedex.comi.jsbridge.util

import android.content.Context

import com.rentedex.comi.jsbridge.plugin.core.CoreBridge

import kotlin.jvm.JvmStatic

import org.xmlpull.v1.XmlPullParser

class ConfigXmlParser {
    private val plugins = HashMap<String, String>()

    internal fun parse(ctx: Context) {
        var id = ctx.resources.getIdentifier(
            "comi_bridge_config",
            "xml",
            ctx.javaClass.getPackage()?.name
        )
        // The first lookup uses the Java package of the context's runtime class; if that package
        // doesn't resolve, the app package is tried instead.
        if (id == 0) {
            // fall back to the application package
            id = ctx.resources.getIdentifier(
                "comi_bridge_config",
                "xml",
                ctx.packageName
            )
            if (id == 0) {
                return
            }
        }

        val xml = ctx.resources.getXml(id)
        parse(xml)
    }

    private fun parse(xml: XmlPullParser) {
        // Starting at -1 makes the first pass call next() before any event is inspected.
        var eventType = -1
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                handleStartTag(xml)
            }
            try {
                eventType = xml.next()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun handleStartTag(xml: XmlPullParser) {
        val strNode = xml.name
        if ("plugin" == strNode) {
            val key = xml.getAttributeValue(null, "name")
            val value = xml.getAttributeValue(null, "value")
            // A repeated plugin name overwrites the earlier value.
            plugins[key] = value
        }
    }

    companion object {
        private var parser: ConfigXmlParser? = null

        @JvmStatic
        fun getPlugins(ctx: Context): HashMap<String, String> {
            if (parser == null) {
                parser = ConfigXmlParser()
                parser?.parse(ctx)
            }

            // A CoreBridge entry mapped to null is also replaced.
            if (parser?.plugins?.get("CoreBridge") == null) {
                parser?.plugins?.put("CoreBridge",CoreBridge::class.java.name)
            }

            return parser?.plugins ?: HashMap()
        }
    }
}
