/*
 * Shows a version-update dialog for activities built on this base binding activity. The view model
 * and dialog are created on the first request and reused afterwards; the check result fills and
 * shows the dialog, and onStop dismisses it.
 */
package com.rentedex.collie

import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.rentedex.collie.dialog.VersionUpdateDialog
import com.rentedex.collie.model.BaseLoginModel
import com.rentedex.collie.util.UpdateVersionUtil
import com.rentedex.comi.common.base.BaseDataBindActivity

open class WebViewActivity<DB : ViewBinding> : BaseDataBindActivity<DB>() {
    private var updateDialog: VersionUpdateDialog? = null
    private var updateModel: BaseLoginModel? = null
    override fun showUpdateDialog() {
        runOnUiThread {
            // Runs only on the first call, so later calls reuse the same model and dialog instead
            // of creating new ones.
            if (updateDialog == null) {
                updateModel = ViewModelProvider(this)[BaseLoginModel::class.java]
                updateDialog = VersionUpdateDialog(this, true)
            }
            // The dialog is filled and shown only inside the callback, once checkVersion hands
            // back a version name.
            updateModel?.checkVersion { versionName ->
                updateDialog?.apply {
                    setVersionName(versionName)
                    // Only the right button opens the app store.
                    setOnButtonClick { isRightButton ->
                        if (isRightButton) {
                            UpdateVersionUtil.jumpToAppStore(this@WebViewActivity)
                        }
                    }
                    show()
                }
            }
        }
    }
    override fun onStop() {
        super.onStop()
        // Dismissing on stop keeps the dialog from staying on screen while the activity is hidden.
        updateDialog?.dismiss()
    }
}
