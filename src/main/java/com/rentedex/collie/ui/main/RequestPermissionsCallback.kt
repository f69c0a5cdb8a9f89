/*
 * Reacts to a granted permission request according to the request code captured at construction.
 * Code 1001 leads to a second request for image or storage access, picked by platform version;
 * codes 1003 and 1004 both start an HMS scan from the activity; any other code does nothing.
 */
package com.rentedex.collie.ui.main

import android.os.Build
import com.example.lib_hms_scan.HmsScanManager
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.util.PermissionUtil

class RequestPermissionsCallback: PermissionUtil.PermissionResultCallback {

    private val requestCode: Int
    private val activity: MainActivity

    constructor(requestCode: Int, activity: MainActivity) {
        this.requestCode = requestCode
        this.activity = activity
    }

    override fun onPermissionsGranted(grantedPermissions: List<String>) {
        // The granted list is not inspected; only the request code picks the next step.
        if (requestCode == 1001) {
            // Android 13+ asks for image access instead of general storage
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionUtil.requestPermission(
                    activity,
                    PermissionTypeEnum.IMAGES
                )
            } else {
                PermissionUtil.requestPermission(
                    activity,
                    PermissionTypeEnum.STORAGE
                )
            }
        } else if (requestCode == 1003 || requestCode == 1004) {
            HmsScanManager.doScan(activity, 1)
        }
    }

    override fun onPermissionsDenied(deniedPermissions: List<String>) {}

}
