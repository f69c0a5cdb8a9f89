/*
 * Lists the saved servers, lets the user pick a default, and saves it, going through logout first
 * when a token exists. The list is rebuilt from ServerInfoManager on every refresh, so edits made
 * in ServerSetActivity appear on return. The choice is held in defaultServerInfo until submit;
 * backAction compares it with the default read at creation to warn about unsaved changes. Scanning
 * from the clipboard bind dialog goes through a chain of permission requests, a scan with request
 * code 1, and onActivityResult, which passes the scanned url back to that dialog.
 */
package com.rentedex.collie.ui.serverconfig

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.example.lib_hms_scan.HmsScanManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.rentedex.collie.R
import com.rentedex.collie.databinding.ActivityServerListBinding
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.util.ClipBoardUtil
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.view.view.ServerItem
import com.rentedex.comi.common.base.BaseDataBindActivity
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.TokenManager
import com.rentedex.comi.http.url.ServerInfo
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.http.url.UrlConfigManager

class ServerListActivity : BaseDataBindActivity<ActivityServerListBinding>() {
    private var serverList = arrayListOf<ServerInfo>()
    private var initDefaultServerInfo: ServerInfo? = null
    private var isLogin: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A non-empty token counts as logged in; that changes the submit label, routes submit
        // through logout and affects which items accept clicks.
        isLogin = !TokenManager.getToken().isNullOrEmpty()
        if (isLogin){
            mBinding.submit.text = "退出并切换"
        }

        // Snapshot used only by backAction to detect an unsaved change.
        initDefaultServerInfo = ServerInfoManager.getDefaultServerInfo()
        serverList = ServerInfoManager.getServerInfoList() as ArrayList<ServerInfo>
        // With no saved servers the user is sent to create one; the return leaves no listeners
        // attached.
        if (serverList.isEmpty()) {
            startActivity(Intent(this@ServerListActivity, ServerSetActivity::class.java))
            finish()
            return
        }
        mBinding.serverListBack.setOnClickListener { backAction() }

        //新加服务器
        mBinding.add.setOnClickListener {
            startActivity(Intent(this@ServerListActivity, ServerSetActivity::class.java))
        }
        //提交
        mBinding.submit.setOnClickListener {
            if (isLogin) {
                //退出登录请求
                LoginModel(this@ServerListActivity).logoutReq { isLogout, msg ->
                    if (defaultServerInfo != null&&defaultServerInfo!=null) {
                        defaultServerInfo?.let {
                           ServerInfoManager.setDefaultServerInfo(it)
                        }
                    }
                }
            }else{
                // defaultServerInfo stays null until an item is checked, so submitting without a
                // selection saves nothing but still toasts and finishes.
                defaultServerInfo?.let {
                    ServerInfoManager.setDefaultServerInfo(it)
                }
               ToastUtil.showToast(R.string.save_success)
                finish()
            }
        }
        refreshData()
    }



    override fun onResume() {
        super.onResume()
        refreshData()
        // The 500 ms delay defers the clipboard check until after resume; its callback refreshes
        // the list in case the dialog changed the saved servers.
        Handler(Looper.getMainLooper()).postDelayed({
            ClipBoardUtil.checkClipboardByDialog(this){
                refreshData()
            }
        },500)
    }
    /**
     * Not cleared by refreshData, so a selection survives list rebuilds.
     */
    var defaultServerInfo: ServerInfo? = null
    fun refreshData() {
        val def = ServerInfoManager.getDefaultServerInfo()
        serverList.clear()
        serverList.addAll(ServerInfoManager.getServerInfoList())
        mBinding.serverList.removeAllViews()
        if (serverList.isNotEmpty()) {
            // Walking backwards puts the last stored server on top: [A, B, C] is shown as C, B, A,
            // and A, added last at index 0, drops its divider.
            for (index in serverList.size - 1 downTo 0) {
                val server = serverList[index]
                val item = ServerItem(this, server, {

                    val intent = Intent(this@ServerListActivity, ServerSetActivity::class.java)
                    intent.putExtra("serverInfo", it)
                    startActivity(intent)
                })
                item.setDefaultServerDelay(def != null && def == server)
                // Checking one item updates every child view so that only the matching ServerItem
                // stays marked as default.
                item.setOnCheckChanged {
                    defaultServerInfo = it
                    for (index in 0 until mBinding.serverList.childCount) {
                        val view = mBinding.serverList.getChildAt(index)
                        if (view is ServerItem)
                            view.setDefaultServer(view.getServerInfo() == it)
                    }
                }
                if (index == 0) {
                    item.abandonDivider()
                }
                mBinding.serverList.addView(item)
                // While logged in, the item matching the current base URL receives
                // disableClick(true).
                if (UrlConfigManager.getBaseUrl() == server.url && isLogin) {
                    item.disableClick(true)
                }else{
                    item.disableClick(false)
                }

            }
        } else {
            // Covers the list becoming empty after deletions while this screen was in the
            // background.
            finish()
        }
    }


    fun backAction() {
        // The dialog appears only when both values exist and differ; with no selection made, back
        // finishes at once.
        if (initDefaultServerInfo != null && defaultServerInfo != null && initDefaultServerInfo != defaultServerInfo) {
            CommonDialog(this, "未保存修改，确定返回？", "").setRightClick {
                finish()
            }.show()
        } else {
            finish()
        }
    }

    override fun onBackPressed() {
        backAction()
    }

    // The clipboard's bind dialog scans through this screen: camera, then images or storage.
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, object : PermissionUtil.PermissionResultCallback {
            override fun onPermissionsGranted(grantedPermissions: List<String>) {
                when (requestCode) {
                    // 1001 is treated as the camera grant, followed by an images request on API
                    // 33+ or storage below; 1003 and 1004 start the scan.
                    1001 -> PermissionUtil.requestPermission(this@ServerListActivity,
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) PermissionTypeEnum.IMAGES else PermissionTypeEnum.STORAGE)
                    1003, 1004 -> HmsScanManager.doScan(this@ServerListActivity, 1)
                }
            }

            override fun onPermissionsDenied(deniedPermissions: List<String>) {}
        })
    }

    // A scanned code's url fills the bind dialog.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the code passed to HmsScanManager.doScan.
        val obj = if (data != null && requestCode == 1) HmsScanManager.getBackData(data) else null
        if (!obj.isNullOrEmpty()) {
            // Text without "url", invalid JSON, or a url that is not a string all end in the
            // invalid-code toast; when no bind dialog is open, the url is dropped.
            val map = if (obj.contains("url")) try { Gson().fromJson(obj, MutableMap::class.java) } catch (e: JsonParseException) { null } else null
            val url = map?.get("url") as? String
            if (url != null) ClipBoardUtil.dialog?.setServer(url) else ToastUtil.showToast(R.string.qr_code_invalid)
        }
    }
}
