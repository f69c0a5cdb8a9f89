/*
 * Lets the user add, edit or delete a saved server address, typed by hand or filled in from intent
 * extras, the clipboard or a scanned QR code. Text watchers on the address and port fields enable
 * the submit button and split a pasted "host:port" across both fields. Submitting builds a
 * ServerInfo, calls the server's health-check endpoint, and only on a success callback stores the
 * entry through ServerInfoManager and closes. setUrlHost fills the form and submits at once, and
 * its host value switches the success path to a timed close. The fields editServerInfo, host,
 * isClipUrl and needReLogin carry state between these paths.
 */
package com.rentedex.collie.ui.serverconfig

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import com.example.lib_hms_scan.HmsScanManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.R
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.databinding.ActivityServerAddBinding
import com.rentedex.collie.dialog.ConfirmSpannableDialog
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.util.ClipBoardUtil
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.comi.common.base.BaseDataBindActivity
import com.rentedex.comi.common.view.CustomDialog
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.common.viewmodel.LogoutLiveData
import com.rentedex.comi.http.url.ServerInfo
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.http.util.OkHttpUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

class ServerAddActivity : BaseDataBindActivity<ActivityServerAddBinding>() {

    /**
     * Set from isUrlLegal whenever a multi-character insertion lands in the address field while
     * the form is incomplete.
     */
    private var inputFullUrl = false
    /**
     * Port text left by the last successful isUrlLegal call; the address watcher reads it right
     * after that call to fill the port field.
     */
    private var fullUrlPort = ""
    private var isAddHttpManual = false
    /**
     * Set by setUrlHost; when true, goBack takes the compare-or-confirm path even without an
     * edited server.
     */
    private var isClipUrl = false
    /**
     * Non-null means edit mode: submit replaces this entry by its id, and the delete button acts
     * on it.
     */
    internal var editServerInfo: ServerInfo? = null
    /**
     * Set only by setUrlHost; a non-empty value makes a successful check take the countdown close
     * path.
     */
    var host: String? = null
    var port: String? = null
    /**
     * When true, a successful save sends a logout notice and returns to the login screen before
     * finishing.
     */
    internal var needReLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        needReLogin = intent.getBooleanExtra("needReLogin", false)
        // The extra is read as Serializable and cast, so a missing extra gives null and leaves the
        // screen in add mode.
        editServerInfo = intent.getSerializableExtra("serverInfo") as ServerInfo?

        if (editServerInfo != null) {
            mBinding.configServer.visibility = View.VISIBLE
            mBinding.configGuide.visibility = View.GONE
            mBinding.quickSetting.visibility = View.GONE
        }

        //添加url,port
        setUrlHost(intent.getStringExtra("host"), intent.getStringExtra("port"))

        mBinding.scanQrCode.setOnClickListener { toQrScan() }
        mBinding.scanServer.setOnClickListener { toQrScan() }
        // The empty listener makes the cover consume touches while it is visible during the
        // post-save countdown.
        mBinding.cover.setOnClickListener { }
        mBinding.urlEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Submit is enabled only when both the address and the port fields are non-empty.
                if (!(s == null || s.toString() == "" || mBinding.portEt.text.toString() == "")) {
                    mBinding.submit.isEnabled = true
                    mBinding.submit.alpha = 1f
                } else {
                    // count minus before above 1 means several characters arrived at once, as with
                    // a paste. Typing one character at a time never triggers the host:port split.
                    if (count-before > 1) {
                        inputFullUrl = isUrlLegal(s.toString())
                        if (inputFullUrl) {
                            mBinding.portEt.setText(fullUrlPort)
                            mBinding.urlEt.setText(s.toString().replace(":$fullUrlPort", ""))
                            mBinding.remarksEt.requestFocus()
                        } else {
                            mBinding.submit.isEnabled = false
                            mBinding.submit.alpha = 0.5f
                        }
                    } else {
                        mBinding.submit.isEnabled = false
                        mBinding.submit.alpha = 0.5f
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        // The port watcher checks after the edit, so clearing the port disables submit even when
        // the address is set.
        mBinding.portEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (!(s == null || s.toString() == "" || mBinding.urlEt.text.toString() == "")) {
                    mBinding.submit.isEnabled = true
                    mBinding.submit.alpha = 1f
                } else {
                    mBinding.submit.isEnabled = false
                    mBinding.submit.alpha = 0.5f
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        mBinding.submit.setOnClickListener { submitUrl() }
        mBinding.serverAddBack.setOnClickListener { goBack() }
        mBinding.delete.setOnClickListener {
            // Deleting removes the edited entry, if any, and closes the screen without asking
            // again.
            CustomDialog(this, getString(R.string.delete_server_confirm), "").onConfirm {
                editServerInfo?.let { it1 -> ServerInfoManager.deleteServerInfo(it1) }
                finish()
            }.show()
        }
        mBinding.quickSetting.setOnClickListener {
            // For a new entry, any text in the address or port field needs confirmation before the
            // form is cleared and the guide is shown.
            if (editServerInfo == null && (mBinding.urlEt.text.toString().isNotEmpty() || mBinding.portEt.text.toString().isNotEmpty())) {
                CustomDialog(this, "未保存此次修改内容，确定操作？", "").onConfirm {
                    mBinding.configServer.visibility = View.GONE
                    mBinding.configGuide.visibility = View.VISIBLE
                    mBinding.urlEt.setText("")
                    mBinding.portEt.setText("")
                }.show()
            } else {
                if (editServerInfo != null) {
                    // An unchanged edit, with URL, port and remarks equal to the stored ones, resets
                    // without asking.
                    if (editServerInfo?.url == "${mBinding.urlEt.text}:${mBinding.portEt.text}" && editServerInfo?.hint == mBinding.remarksEt.text.toString()) {
                        mBinding.configServer.visibility = View.GONE
                        mBinding.configGuide.visibility = View.VISIBLE
                        editServerInfo = null
                        mBinding.delete.visibility = View.GONE
                        mBinding.urlEt.setText("")
                        mBinding.portEt.setText("")
                    } else {
                        CustomDialog(this, "未保存此次修改内容，确定操作？", "").onConfirm {
                            mBinding.configServer.visibility = View.GONE
                            mBinding.configGuide.visibility = View.VISIBLE
                            editServerInfo = null
                            mBinding.delete.visibility = View.GONE
                            mBinding.urlEt.setText("")
                            mBinding.portEt.setText("")
                        }.show()
                    }
                } else {
                    // Nothing was typed and nothing is being edited, so the view switches to the
                    // guide with no prompt.
                    mBinding.configServer.visibility = View.GONE
                    mBinding.configGuide.visibility = View.VISIBLE
                }
            }
        }
        mBinding.configManual.setOnClickListener {
            mBinding.configServer.visibility = View.VISIBLE
            mBinding.configGuide.visibility = View.GONE
        }

        // Edit mode enables submit directly, because filling only the address field leaves the
        // port watcher's enabling rule unmet.
        if (editServerInfo != null) {
            mBinding.urlEt.setText(editServerInfo?.url)
            mBinding.remarksEt.setText(editServerInfo?.hint)
            mBinding.title.text = resources.getText(R.string.server_address_edit)
            mBinding.delete.visibility = View.VISIBLE
            mBinding.submit.isEnabled = true
            mBinding.submit.alpha = 1f
        }

    }

    override fun onResume() {
        super.onResume()
        // Waits 500 ms on the main thread before registering the clipboard listener on each
        // resume.
        Handler(Looper.getMainLooper()).postDelayed({
            ClipBoardUtil.listenClipboard(this) { h, p ->
                if (mBinding.urlEt.text.toString().isBlank() && mBinding.portEt.text.toString().isBlank()) {
                    needReLogin = true
                    if (editServerInfo != null) {
                        editServerInfo = null
                        mBinding.title.text = "设置服务器地址"
                        mBinding.delete.visibility = View.GONE
                    }
                    setUrlHost(h, p)
                } else {
                    CustomDialog(this, "未保存此次修改内容，确定操作？", "").onConfirm {
                        needReLogin = true
                        if (editServerInfo != null) {
                            editServerInfo = null
                            mBinding.title.text = "设置服务器地址"
                            mBinding.delete.visibility = View.GONE
                        }
                        setUrlHost(h, p)
                    }.show()
                }
            }
        }, 500)
    }

    override fun onBackPressed() {
        goBack()
    }

    fun goBack() {
        if (editServerInfo != null || isClipUrl) {
            // With no edited server, editServerInfo?.url is null and never equals the field text,
            // so this path always asks for confirmation. The stored URL is compared with the
            // address and port fields together, and the remarks with theirs.
            if (editServerInfo?.url == "${mBinding.urlEt.text}:${mBinding.portEt.text}" && editServerInfo?.hint == mBinding.remarksEt.text.toString()) {
                finish()
            } else {
                CustomDialog(this, "未保存此次修改内容，确定操作？", "").onConfirm {
                    finish()
                }.show()
            }
            return
        }
        // In add mode without clipboard input, the form closes without a prompt only if address,
        // port and remarks are all blank.
        if (mBinding.urlEt.text.toString().isBlank() && mBinding.portEt.text.toString().isBlank() && mBinding.remarksEt.text.toString().isBlank()) {
            back()
        } else {
            CustomDialog(this, "未保存此次修改内容，确定操作？", "").onConfirm {
                back()
            }.show()
        }
    }

    fun back() {
        // When the guide is showing, back closes the screen. Otherwise it clears the form and
        // returns to the guide.
        if (mBinding.configGuide.visibility == View.VISIBLE) {
            finish()
        } else {
            mBinding.configServer.visibility = View.GONE
            mBinding.configGuide.visibility = View.VISIBLE
            mBinding.urlEt.setText("")
            mBinding.portEt.setText("")
            mBinding.remarksEt.setText("")
            mBinding.title.text = "设置服务器地址"
        }
    }


    fun submitUrl() {
        // A null result means validation failed and a toast was already shown, so no loading
        // indicator appears.
        assembleServerInfo()?.let {
            LoadingUtil.getInstance().showLoading(this, getString(R.string.analysing))
            checkUrl(it)
        }
    }

    fun checkUrl(serverInfo: ServerInfo) {
        val headers = hashMapOf("Content-Type" to "application/json")
        val params = mapOf(
            "url" to serverInfo.url,
        )
        // Sends a GET to the entered URL, port included, plus the health-check path. Any success
        // callback saves the entry, whatever the response body contains.
        OkHttpUtil.getAsync(serverInfo.url + "/comi/api/auth/health_check", headers, params, String::class.java, object : OkHttpUtil.OkHttpCallback<String?> {
            override fun onSuccess(response: String?) {
                Log.e("#####", response?:"null")
                // The HTTP callback is not assumed to run on the main thread, so dialog and view
                // work is posted to the UI thread.
                this@ServerAddActivity.runOnUiThread {
                    LoadingUtil.getInstance().dismissLoading()
                    // The id chosen in assembleServerInfo decides between adding and replacing. An
                    // edit keeps the old id.
                    if (editServerInfo == null) {
                        ServerInfoManager.addServerInfo(serverInfo)
                    } else {
                        ServerInfoManager.editServerInfo(serverInfo)
                        ToastUtil.showToast(R.string.modify_success)
                    }
                    if (host != null && host!!.isNotEmpty()) {
                        mBinding.cover.visibility = View.VISIBLE
                        mBinding.submit.isEnabled = false
                        mBinding.submit.alpha = 0.5f
                        mBinding.submit.text = "自动保存（3s）"
                        GlobalScope.launch {
                            // The counter is decremented before each toast, so the toasts show 3,
                            // 2, 1 and 0 with one second between them. The screen closes about
                            // four seconds after the save.
                            var second = 4
                            while (second > 0) {
                                second--
                                withContext(Dispatchers.Main) {
                                    ToastUtil.showLongToast("解析并保存成功，${second}s后返回登录页")
                                }
                                delay(1000)
                            }
                            withContext(Dispatchers.Main) {
                                // needReLogin is forced on by the clipboard path and otherwise
                                // comes from the launching intent.
                                if (needReLogin) {
                                    LogoutLiveData.notifyLoginOut("")
                                    BaseApplication.getInstance().backToLogin()
                                }
                                finish()
                            }
                        }
                    } else {
                        ToastUtil.showToast(R.string.save_success)
                        if (needReLogin) {
                            LogoutLiveData.notifyLoginOut("")
                            BaseApplication.getInstance().backToLogin()
                        }
                        finish()
                    }
                }
            }

            override fun onFailure(error: String?) {
                Log.e("#####", "error:" + (error?:"null"))
                this@ServerAddActivity.runOnUiThread {
                    LoadingUtil.getInstance().dismissLoading()
                    ToastUtil.showLongToast(R.string.server_connect_failed)
                }
            }

            // This callback dismisses the loading indicator directly, without posting to the UI
            // thread as the other two callbacks do.
            override fun onException() {
                LoadingUtil.getInstance().dismissLoading()
            }
        },)
    }



    private fun assembleServerInfo(): ServerInfo? {
        var url = mBinding.urlEt.text.toString()
        val port = mBinding.portEt.text.toString()
        val hint = mBinding.remarksEt.text.toString()
        //验证参数
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast(R.string.server_url_null)
            return null
        }else if (!(url.startsWith("http://") || url.startsWith("https://"))) {
            url = "http://$url"
            mBinding.urlEt.setText(url)
            isAddHttpManual = true
        }

        if (TextUtils.isEmpty(port)) {
            ToastUtil.showToast(R.string.server_port_null)
            return null
        }
        try {
            val portNumber = port.toInt()
            // Ports 0 through 65535 pass here, while isUrlLegal accepts only 1 through 65535. A
            // non-numeric port such as "80a" fails at toInt.
            if (portNumber !in 0..65535) {
                ToastUtil.showToast(R.string.server_port_error)
                return null
            }
        } catch (e: NumberFormatException) {
            ToastUtil.showToast(R.string.server_port_error)
            return null
        }

        // A new entry gets the current time in milliseconds as its id. An edit keeps the old id,
        // so editServerInfo replaces that entry. The stored URL carries the port.
        return ServerInfo(if (editServerInfo == null) System.currentTimeMillis().toString() else editServerInfo!!.id, "$url:$port", hint, true)
    }

    /**
     * Parses whatever follows the last colon as the port. As a side effect, it stores the port in
     * fullUrlPort when the port is valid.
     */
    fun isUrlLegal(urlString:String): Boolean {
        if (urlString == "") return false
        if (!urlString.contains(":")) return false
        try {
            val port = urlString.substring(urlString.lastIndexOf(":") + 1)
            if (port=="") return false
            if (port.contains(".")) return false
            val intPort = port.toInt()
            if (1 <= intPort && intPort < 65536) {
                fullUrlPort = intPort.toString()
                return true
            } else {
                return false
            }
        } catch (ignore: Exception) {
            return false
        }
    }

    fun toQrScan() {
        PermissionUtil.requestPermission(this, PermissionTypeEnum.CAMERA)
    }

    /**
     * Code 1001 chains a second permission request, images on API 33 and above and storage below
     * that. Codes 1003 and 1004 start the scanner, and denial does nothing.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, object : PermissionUtil.PermissionResultCallback {
            override fun onPermissionsGranted(grantedPermissions: List<String>) {
                if (requestCode == 1001) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        PermissionUtil.requestPermission(this@ServerAddActivity, PermissionTypeEnum.IMAGES)
                    } else {
                        PermissionUtil.requestPermission(this@ServerAddActivity, PermissionTypeEnum.STORAGE)
                    }
                } else if (requestCode == 1003 || requestCode == 1004) {
                    // Request code 1 here is the code onActivityResult matches to read the scan
                    // result.
                    HmsScanManager.doScan(this@ServerAddActivity, 1)
                }

            }

            override fun onPermissionsDenied(deniedPermissions: List<String>) {
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1) {
                val dataString = HmsScanManager.getBackData(data)
                if (!dataString.isNullOrEmpty()) {
                    // The raw text must contain "url" before any JSON parsing. Text that fails to
                    // parse gives a null map, so url and seed are null and the invalid-code toast
                    // is shown.
                    if (dataString.contains("url")) {
                        val jsonObj = try { Gson().fromJson<Map<*, *>>(dataString, MutableMap::class.java) } catch (e: JsonParseException) { null }
                        // The safe casts turn non-string values into null rather than throwing.
                        val url = jsonObj?.get("url") as? String
                        val seed = jsonObj?.get("seed") as? String
                        try {
                            // A non-empty seed saves any URL through tryToSaveUrl and offers a
                            // login by QR seed. Without a seed, the URL fills the form and is
                            // submitted.
                            if (!seed.isNullOrEmpty()) {
                                if (!url.isNullOrEmpty()) {
                                    ServerInfoManager.tryToSaveUrl(url)
                                }
                                ConfirmSpannableDialog(this) {
                                    val loginModel = LoginModel(this)
                                    loginModel.login(LoginRequestBean.getQrLoginBean(seed)) { ToastUtil.showToast(it) }
                                }.show()
                            } else  {
                                if (!url.isNullOrEmpty()) {
                                    if (url.contains(":")) {
                                        val portAndUrl = extractPort(url)
                                        if (!portAndUrl.isNullOrEmpty()) {
                                            setUrlHost(url.replace(":$portAndUrl", ""), portAndUrl)
                                        } else {
                                            setUrlHost(url, null)
                                        }
                                    } else {
                                        setUrlHost(url, null)
                                    }
                                } else {
                                    ToastUtil.showToast(R.string.qr_code_invalid)
                                }
                            }

                        } catch (e: JSONException) {
                            throw RuntimeException(e)
                        }
                    } else {
                        ToastUtil.showToast(R.string.qr_code_invalid)
                    }
                }
            }
        }
    }

    /**
     * matchEntire must match the whole string, and the greedy ".*" takes the digits after the last
     * colon. "host:8080/x" gives null because of the trailing path.
     */
    fun extractPort(url: String): String? {
        val regex = Regex(".*:(\\d+)")
        val matchResult = regex.matchEntire(url)
        return matchResult?.groupValues?.get(1)
    }

    fun setUrlHost(localHost: String?, localPort: String?) {
        // A null port still counts as clipboard input. Only an empty-string port or a null host
        // sets this to false.
        isClipUrl = localHost != null && localPort != ""
        host = localHost
        port = localPort
        // A blank host only updates the host and port fields: the form, the view state and the
        // submit button stay as they were.
        if (!host.isNullOrBlank()) {
            if (!host!!.contains("http://") && !host!!.contains("https://")) {
                host = "http://$host"
            }
            if (localPort == null) {
                port = if (host!!.contains("https")) "443" else "80"
            }
                mBinding.configServer.visibility = View.VISIBLE
                mBinding.configGuide.visibility = View.GONE
                mBinding.urlEt.setText(host)
                mBinding.portEt.setText(port)
                // Submit is enabled explicitly after both setText calls, because the address
                // watcher may have disabled it while the port field was still empty.
                mBinding.submit.alpha = 1f
                mBinding.submit.isEnabled = true
                // Submits immediately, and because host is now set, a successful check ends in the
                // countdown close.
                submitUrl()
        }
    }

}
