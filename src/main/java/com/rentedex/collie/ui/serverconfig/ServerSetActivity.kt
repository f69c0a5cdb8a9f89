/*
 * Lets the user add, edit or delete a saved server address, typed in, pasted from the clipboard or
 * taken from a scanned QR code. An optional "serverInfo" intent extra decides whether the screen
 * is in edit or add mode, and editServer carries that choice into every later handler. The
 * complete button sends the text through assembleServerInfo to checkUrl, which saves the result
 * through ServerInfoManager and closes the screen once the remote check passes. The scan button
 * leads through the camera permission to HmsScanManager.doScan with request code 1, and
 * onActivityResult reads the url and seed from the returned JSON and starts a QR login.
 */
package com.rentedex.collie.ui.serverconfig

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Build
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.example.lib_hms_scan.HmsScanManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.rentedex.collie.R
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.databinding.ActivityServerSetBinding
import com.rentedex.collie.dialog.QrCodeScanGuideDialog
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.util.ClipBoardUtil
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.util.SPUtil
import com.rentedex.comi.common.base.BaseDataBindActivity
import com.rentedex.comi.common.view.CustomDialog
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.TokenManager
import com.rentedex.comi.http.url.ServerInfo
import com.rentedex.comi.http.url.ServerInfoManager

class ServerSetActivity : BaseDataBindActivity<ActivityServerSetBinding>() {

    /**
     * Non-null means edit mode. It is set once in onCreate and read by checkUrl,
     * assembleServerInfo, goBack, the delete handler and the layout listener.
     */
    var editServer: ServerInfo? = null
    /**
     * Taken once in onCreate from whether TokenManager holds a non-empty token and never
     * refreshed. Its negation is passed as the flag to addServerInfo and to the ServerInfo
     * constructor.
     */
    var isLogin:Boolean = false   // 是否已经登录

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        isLogin = TokenManager.getToken().isNullOrEmpty().not()

        // A missing extra casts to null, which selects add mode.
        editServer = intent.getSerializableExtra("serverInfo") as ServerInfo?
        if (editServer != null) {  // 修改
            mBinding.delete.visibility = View.VISIBLE
            mBinding.bindServerComplete.text = "保存"
            mBinding.bindServerEdit.setText(editServer!!.url)
            // Edit mode hides the scan entry and the guide. The layout listener below only
            // re-shows the guide when editServer is null, so it stays hidden here.
            mBinding.bindServerScanQr.visibility = View.GONE
            mBinding.configServerGuideLl.visibility = View.GONE
        } else {
            // In add mode the button starts disabled and dimmed until the text watcher sees input.
            mBinding.bindServerComplete.isEnabled = false
            mBinding.bindServerComplete.alpha = 0.45f
            mBinding.delete.visibility = View.GONE
        }

        mBinding.serverSetBack.setOnClickListener {
            goBack()
        }
        mBinding.bindServerEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Only emptiness is checked, so whitespace-only text enables the button.
            // assembleServerInfo then trims that text to empty and shows its own toast.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    mBinding.bindServerComplete.isEnabled = true
                    mBinding.bindServerComplete.alpha = 1f
                } else {
                    mBinding.bindServerComplete.isEnabled = false
                    mBinding.bindServerComplete.alpha = 0.45f
                }
            }

        })

        mBinding.scanGuideWayRg.setOnCheckedChangeListener { _, checkedId ->
            val lp = mBinding.indicatorBarView.layoutParams as LinearLayout.LayoutParams
            when (checkedId) {
                R.id.scan_guide_way1 -> {
                    // Centres the indicator under the first tab. For example, a tab width of 200
                    // and an indicator width of 40 give a left margin of 80.
                    lp.leftMargin =
                        (mBinding.scanGuideWay1.width - mBinding.indicatorBarView.width) / 2
                    Glide.with(this)
                        .asGif()
                        .load(R.raw.scan_guide_img1)
                        .into(mBinding.roundGuideImg)
                }

                R.id.scan_guide_way2 -> {
                    // Adds one tab width plus 16dp of spacing to the centring offset. With the
                    // same numbers the margin becomes 80 + 200 + dip2px(16).
                    lp.leftMargin =
                        (mBinding.scanGuideWay1.width - mBinding.indicatorBarView.width) / 2 +
                                mBinding.scanGuideWay1.width + DPUtil.dip2px(16f)
                    Glide.with(this)
                        .asGif()
                        .load(R.raw.scan_guide_img2)
                        .into(mBinding.roundGuideImg)
                }
            }
            // Reassigning the params makes the view lay out again with the new margin.
            mBinding.indicatorBarView.layoutParams = lp
        }

        mBinding.bindServerScanQr.setOnClickListener {
            // The guide dialog appears while the "scan-qr-guide" preference is false, which is its
            // default. Nothing here writes that flag. Either branch ends in a camera permission
            // request.
            if (!SPUtil(this).getValue("scan-qr-guide",false)) {
                val qrCodeScanGuideDialog = QrCodeScanGuideDialog(this){
                    PermissionUtil.requestPermission(this, PermissionTypeEnum.CAMERA)
                }
                qrCodeScanGuideDialog.show()
            } else {
                PermissionUtil.requestPermission(this, PermissionTypeEnum.CAMERA)
            }
        }

        mBinding.delete.setOnClickListener {
            val message = getString(R.string.delete_server_confirm)
            // After confirmation the screen closes. The delete call is skipped when editServer is
            // null.
            CustomDialog(this, message, "").onConfirm {
                editServer?.let { serverInfo ->
                    ServerInfoManager.deleteServerInfo(serverInfo)
                }
                finish()
            }.show()
        }

        mBinding.bindServerComplete.setOnClickListener {
            // A null result means the input was empty and a toast was already shown.
            val serverInfo = assembleServerInfo() ?: return@setOnClickListener
            val message = getString(R.string.analysing)
            LoadingUtil.instance.showLoading(this, message)
            checkUrl(serverInfo)
        }

        // Loads the first tab's GIF at its original size. Later tab switches load without this
        // override.
        Glide.with(this)
            .asGif()
            .load(R.raw.scan_guide_img1)
            .override(Target.SIZE_ORIGINAL)
            .into(mBinding.roundGuideImg)

        // 获取根视图
        val rootView: View = mBinding.serverSetRoot

        // 监听键盘弹出和收起的事件
        rootView.viewTreeObserver.addOnGlobalLayoutListener {
            // 获取视图的矩形区域
            val rect = Rect()
            rootView.getWindowVisibleDisplayFrame(rect)

            // 计算键盘高度
            val screenHeight = rootView.rootView.height
            // The visible frame excludes the keyboard. For example, a 2000px root with a 1200px
            // visible frame gives 800, which hides the guide.
            val keypadHeight = screenHeight - (rect.bottom - rect.top)

            // 如果键盘高度超过一定值（这里为320），则认为键盘弹出
            if (keypadHeight > 320) {
                mBinding.configServerGuideLl.visibility = View.GONE
            } else {
                // Only add mode brings the guide back when the keyboard closes.
                if (editServer == null) {
                    mBinding.configServerGuideLl.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // 延时0.5秒后检查剪切板内容
        Handler().postDelayed({
            // Runs on every resume, including the return from the scanner. The filled text fires
            // the text watcher, which enables the button.
            ClipBoardUtil.checkClipboard(this) { clipboardText ->
                // 回调用于显示填充剪切板上的serverUrl
                mBinding.bindServerEdit.setText(clipboardText)
            }
        }, 500)
    }

    /**
     * The second callback value is ignored. On failure the screen stays open so the user can
     * correct the address.
     */
    fun checkUrl(serverInfo: ServerInfo) {
        val message = getString(R.string.analysing)
        LoadingUtil.instance.showLoading(this, message)
        LoginModel(this).checkUrl(serverInfo.url) { success, _ ->
            if (success) {
                LoadingUtil.instance.dismissLoading()
                if (editServer == null) {
                    // 存新
                    ServerInfoManager.addServerInfo(serverInfo, !isLogin)
                    ToastUtil.showToast("企业专属服务配置解析成功")
                } else {
                    // 改修
                    ServerInfoManager.editServerInfo(serverInfo)
                    ToastUtil.showToast(R.string.modify_success)
                }
                finish()
            } else {
                LoadingUtil.instance.dismissLoading()
                ToastUtil.showToast("服务器解析失败！")
            }
        }
    }


    private fun assembleServerInfo(): ServerInfo? {
        var url = mBinding.bindServerEdit.text.toString().trim()
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(R.string.server_url_null)
            return null
        } else {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://$url"
            }
            // 增加默认端口号的逻辑
            if (extractPortFromUrl(url).isEmpty()) {
                val uri = Uri.parse(url)
                // The port goes on the authority, so any path stays after it.
                val port = if (url.contains("https://")) ":443" else ":80"
                url = uri.buildUpon().encodedAuthority(uri.encodedAuthority + port).build().toString()
            }
        }
        val serverId =
            if (editServer == null) System.currentTimeMillis().toString() + "" else editServer!!.id
        return ServerInfo(serverId, url, "", !isLogin)
    }

    /**
     * In edit mode the stored url is compared with the raw, untrimmed text, and any difference
     * asks for confirmation. In add mode any non-blank text asks for confirmation.
     */
    fun goBack() {
        if (editServer != null) {
            if (editServer?.url != mBinding.bindServerEdit.text.toString()) {
                CustomDialog(this,"未保存此次修改内容，确定返回？", "").onConfirm {
                    finish()
                }.show()
            } else {
                finish()
            }
        } else if (mBinding.bindServerEdit.text.toString().isNotBlank()) {
            CustomDialog(this,"未保存此次修改内容，确定返回？", "").onConfirm {
                finish()
            }.show()
        } else {
            finish()
        }
    }

    /**
     * Returns the explicit port as text, or an empty string when Uri reports -1.
     */
    fun extractPortFromUrl(url: String): String {
        val uri = Uri.parse(url)
        return if (uri.port != -1) uri.port.toString() else ""
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 is the one passed to HmsScanManager.doScan below.
        if (data != null && requestCode == 1) {
            // 从结果intent中获取到扫描结果Value
            val obj = HmsScanManager.getBackData(data)
            //检查扫描结果
            if (!TextUtils.isEmpty(obj)) {
                // The substring check screens out plain text before the JSON parse. Malformed JSON
                // shows the invalid-code toast and returns.
                if (obj!!.contains("url")) {
                    val qrMap: Map<String, String> = try {
                        Gson().fromJson(obj, MutableMap::class.java) as Map<String, String>
                    } catch (e: JsonParseException) {
                        ToastUtil.showToast(R.string.qr_code_invalid)
                        return
                    }
                    val url = qrMap["url"]
                    val seed = qrMap["seed"]
                    // The url and seed must both be present. Otherwise the result is dropped
                    // without a message.
                    if (url != null && seed != null) {
                        ServerInfoManager.tryToSaveUrl(url)
                        val qrLogin = LoginRequestBean.getQrLoginBean(seed)
                        // When a token already exists, the login's success message is changed to
                        // announce a switch of login info.
                        if (!TokenManager.getToken().isNullOrEmpty()) {
                            qrLogin.successMessage = "已为您切换登录信息"
                        }
                        LoginModel(this).login(qrLogin, true)
                    }
                } else {
                    ToastUtil.showToast(R.string.qr_code_invalid)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The request code of the permission request decides what follows a grant.
        PermissionUtil.onRequestPermissionsResult(this,requestCode,permissions, grantResults, object : PermissionUtil.PermissionResultCallback {
            override fun onPermissionsGranted(grantedPermissions: List<String>) {
                when (requestCode) {
                    // After 1001 is granted, a second request follows: IMAGES on Android 13 and
                    // above, STORAGE below.
                    1001 -> {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            PermissionUtil.requestPermission(this@ServerSetActivity, PermissionTypeEnum.IMAGES)
                        } else {
                            PermissionUtil.requestPermission(this@ServerSetActivity, PermissionTypeEnum.STORAGE)
                        }
                    }

                    // Both codes open the scanner, and its result returns to onActivityResult.
                    1003,
                    1004 -> {
                        HmsScanManager.doScan(this@ServerSetActivity, 1)
                    }
                }
            }

            // A denial does nothing on this screen.
            override fun onPermissionsDenied(deniedPermissions: List<String>) {}
        })
    }

    /**
     * The system back key goes through the same unsaved-changes check as the back button.
     */
    override fun onBackPressed() {
        goBack()
    }
}
