package com.rentedex.comi.jsbridge.util

import com.rentedex.comi.jsbridge.plugin.core.JSBridge

/** One configured plugin name: its class name and, once created, its instance. */
class BridgeEntry(val pluginName: String, var bridge: JSBridge? = null)
