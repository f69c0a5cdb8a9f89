package com.rentedex.comi.common.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData

/**
 * Whether a default network is up, as LiveData: observe(owner) { isConnected -> }. The system
 * callback is registered only while someone observes.
 */
class NetworkMonitor(context: Context) : LiveData<Boolean>() {
    private val cm = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = postValue(true)
        override fun onLost(network: Network) = postValue(false)
    }

    override fun onActive() {
        val connected = cm.activeNetwork != null
        if (value != connected) value = connected
        cm.registerDefaultNetworkCallback(callback)
    }

    override fun onInactive() {
        cm.unregisterNetworkCallback(callback)
    }
}
