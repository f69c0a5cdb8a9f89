package com.rentedex.collie.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.rentedex.collie.R
import com.rentedex.collie.util.SPUtil

/**
 * Explains the server QR scan once: either button marks the guide as seen ("scan-qr-guide");
 * "scan" then runs toScan. The dismiss action runs however the dialog closes.
 */
class QrCodeScanGuideDialog(context: Context?, private val toScan: () -> Unit) : Dialog(context!!) {

    private var dismissAction: (() -> Unit)? = null

    init {
        setContentView(R.layout.dialog_qr_scan_guide)
        findViewById<View>(R.id.close_scan_guide).setOnClickListener { close(false) }
        findViewById<View>(R.id.go_to_scan).setOnClickListener { close(true) }
        setOnDismissListener { dismissAction?.invoke() }
    }

    private fun close(scan: Boolean) {
        SPUtil(context).put(SPUtil.SCAN_QR_GUIDE, true)
        dismiss()
        if (scan) toScan()
    }

    fun setDismissAction(action: () -> Unit) {
        dismissAction = action
    }
}
