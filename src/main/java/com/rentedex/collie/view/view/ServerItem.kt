package com.rentedex.collie.view.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.rentedex.collie.R
import com.rentedex.comi.http.url.ServerInfo

/**
 * One saved server in the server list: address, remarks, a check for the default and an edit
 * button that hands the entry to onEdit. Checking calls the listener set by setOnCheckChanged.
 */
class ServerItem(context: Context, private val serverInfo: ServerInfo, onEdit: (ServerInfo) -> Unit) : LinearLayout(context) {

    private val defaultCb: CheckBox
    private val editServer: View
    private val divider: View
    private var onCheckChanged: ((ServerInfo) -> Unit)? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.item_server_address, this, true)
        findViewById<TextView>(R.id.address_tv).text = serverInfo.url
        findViewById<TextView>(R.id.remarks).text = serverInfo.hint
        defaultCb = findViewById(R.id.default_cb)
        editServer = findViewById(R.id.edit_server)
        divider = findViewById(R.id.divider)
        editServer.setOnClickListener { onEdit(serverInfo) }
        // A check can only be set here, never cleared: the list re-marks the others.
        defaultCb.setOnClickListener {
            setDefaultServer(true)
            onCheckChanged?.invoke(serverInfo)
        }
        setOnClickListener { defaultCb.performClick() }
    }

    fun getServerInfo(): ServerInfo = serverInfo

    fun setDefaultServer(isDefault: Boolean) {
        defaultCb.isChecked = isDefault
    }

    /** Marks the item once it is laid out, as the list first shows it. */
    fun setDefaultServerDelay(isDefault: Boolean) {
        post { setDefaultServer(isDefault) }
    }

    fun setOnCheckChanged(listener: (ServerInfo) -> Unit) {
        onCheckChanged = listener
    }

    fun abandonDivider() {
        divider.visibility = View.GONE
    }

    /** The server in use while logged in cannot be edited or deleted from here. */
    fun disableClick(disable: Boolean) {
        editServer.isEnabled = !disable
        editServer.alpha = if (disable) 0.4f else 1f
    }
}
