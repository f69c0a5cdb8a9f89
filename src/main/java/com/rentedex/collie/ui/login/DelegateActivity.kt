/*
 * Runs a transparent, full-screen activity that goes straight into a QR-code login flow. On
 * creation it requests a permission, and the permission callback chains further requests until it
 * launches the HMS scanner with request code 1. The scan result comes back through
 * onActivityResult and is read as a JSON map holding "url" and "seed". When both are present, the
 * url goes to ServerInfoManager and the seed drives loginModel.login, either directly or after a
 * confirmation dialog. Every failure or cancel path calls finish().
 */
package com.rentedex.collie.ui.login

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager

import com.example.lib_hms_scan.HmsScanManager
import com.google.gson.Gson
import com.rentedex.collie.R
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.dialog.ConfirmSpannableDialog
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.view.view.PhoneLoginView
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager

import org.json.JSONException
import com.google.gson.JsonParseException

/** @description: 扫描二维码后的立即登录弹窗 */
class DelegateActivity : BaseActivity(){
    companion object {
        const val TAG = "DelegateActivity"
    }

    /**
     * Built when the activity is constructed and shared by both login paths in onActivityResult.
     */
    val loginModel = LoginModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stretches the window to the display's pixel size with a transparent background, so only
        // the scanner and dialogs are visible.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        val params = window.attributes
        val displayMetrics = resources.displayMetrics
        params.width = displayMetrics.widthPixels
        params.height = displayMetrics.heightPixels
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The scan flow starts at once; there is no layout to show first.
        toQrScan()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        PermissionUtil.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults,
            object : PermissionUtil.PermissionResultCallback {
                override fun onPermissionsGranted(grantedPermissions: MutableList<String>) {
                    // Permission results are chained by request code. On 1001 a second permission
                    // is requested: IMAGES on API 33 (TIRAMISU) and above, STORAGE below that. On
                    // 1003 or 1004 the scanner opens with request code 1, which onActivityResult
                    // matches.
                    if (requestCode == 1001) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            PermissionUtil.requestPermission(
                                this@DelegateActivity,
                                PermissionTypeEnum.IMAGES
                            )
                        } else {
                            PermissionUtil.requestPermission(
                                this@DelegateActivity,
                                PermissionTypeEnum.STORAGE
                            )
                        }
                    } else if (requestCode == 1003 || requestCode == 1004) {
                        HmsScanManager.doScan(this@DelegateActivity, 1)
                    }
                }

                // A denial is ignored, so the invisible activity stays open.
                override fun onPermissionsDenied(deniedPermissions: MutableList<String>) {
                }

            })
    }

    /** @description: 调起扫描二维码界面 */
    fun toQrScan() {
        PermissionUtil.requestPermission(this, PermissionTypeEnum.CAMERA)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any cancelled or data-less result closes the activity before the request code is
        // checked.
        if (resultCode != RESULT_OK || data == null) {
            finish()
            return
        }
        if (requestCode == 1) {
            val result = HmsScanManager.getBackData(data)
            if (!TextUtils.isEmpty(result)) {
                // The substring test runs before parsing. For example, a plain text code "hello"
                // fails it and reaches the invalid toast below.
                if (result != null && result.contains("url")) {
                    val bean = try {
                        // Text that contains "url" but is not a JSON object makes Gson throw
                        // JsonParseException, which is turned into null and reported as an invalid
                        // code.
                        Gson().fromJson(result, Map::class.java)
                    } catch (e: JsonParseException) {
                        null
                    }
                    if (bean == null) {
                        ToastUtil.showToast(R.string.qr_code_invalid)
                        finish()
                        return
                    }
                    val url = bean["url"] as String?
                    val seed = bean["seed"] as String?
                    try {
                        // Both url and seed must be non-empty. If either is missing, the activity
                        // just closes with no toast, whichever branch runs.
                        if (TextUtils.isEmpty(seed) || TextUtils.isEmpty(url)) {
                            if (!TextUtils.isEmpty(url)) {
                                finish()
                            } else {
                                finish()
                            }
                        } else {
                            // The url is saved before either login path starts.
                            ServerInfoManager.tryToSaveUrl(url!!)
                            // When the static authChecked flag is set, login runs without asking.
                            // Its error handler only closes the activity and shows no message.
                            if (PhoneLoginView.authChecked) {
                                // 立即登录
                                loginModel.login(
                                    LoginRequestBean.getQrLoginBean(seed!!),
                                    errorAction = {
                                        finish()
                                    }
                                )
                            } else {
                                // Without authChecked, the user must confirm first. A login error
                                // closes the activity and toasts the error text, while cancelling
                                // closes it silently. On success nothing here calls finish().
                                val confirmSpannableDialog =
                                    ConfirmSpannableDialog(this,
                                        confirmAction = {
                                            // 立即登录
                                            loginModel.login(
                                                LoginRequestBean.getQrLoginBean(seed!!),
                                                errorAction = {
                                                    finish()
                                                    ToastUtil.showToast(it)
                                                }
                                            )
                                        })
                                confirmSpannableDialog
                                    .onCancel {
                                        finish()
                                    }.show()

                            }
                        }
                    } catch (e: JSONException) {
                        throw RuntimeException(e)
                    }
                } else {
                    ToastUtil.showToast(R.string.qr_code_invalid)
                    finish()
                }
            } else {
                ToastUtil.showToast(R.string.qr_code_invalid)
                finish()
            }
        } else {
            finish()
        }
    }
}
