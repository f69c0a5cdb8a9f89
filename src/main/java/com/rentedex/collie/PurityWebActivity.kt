/*
 * Shows a web page in a WebView and picks its URL from intent extras: a direct "url" extra, a
 * create "type" that builds a configured page URL with query parameters, or else the push-message
 * page with the vendor push payload appended as query pairs. Back navigation goes first to the
 * page as a JS event when the page has asked for that, then to WebView history, then closes the
 * activity. File inputs open a system chooser that can add a camera capture. filePathCallback and
 * mFileChooserParams are stored by onShowFileChooser, the camera file is made in showFileChooser,
 * and onActivityResult answers the callback and clears them; a camera-permission request pauses
 * this flow until onRequestPermissionsResult.
 */
package com.rentedex.collie

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration.ORIENTATION_LANDSCAPE
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.window.OnBackInvokedDispatcher
import androidx.activity.enableEdgeToEdge
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.core.graphics.Insets
import com.google.gson.Gson
import com.rentedex.collie.databinding.ActivityWebBinding
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.common.AndroidBug5497Workaround
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.jsbridge.WebDataEmitter
import com.rentedex.comi.push.DeviceBrandAdapter
import com.rentedex.comi.push.UnionPushManager
import com.rentedex.model.network.MarginBean
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * Builds on WebViewActivity, which supplies mBinding and the onMessage and onSystemUIChanged hooks
 * overridden below.
 */
class PurityWebActivity : WebViewActivity<ActivityWebBinding>() {
    companion object {
        private const val PERMISSION_REQUEST_CODE = 1003 // 相机权限请求码
        /**
         * Request code for both chooser variants; onActivityResult handles only results that carry
         * this code.
         */
        private const val REQUEST_SELECT_FILE = 4097
        /**
         * Set by the CREATE_TODO_LIST branch to the raw task_data extra, or to "" when that extra
         * is absent. Because it lives in the companion object, it is shared by all instances and
         * keeps its value after the activity is gone.
         */
        var localStorageData :String? = null

        // 用于判断标题是否含中文
        val chinesePattern = Pattern.compile("[\\u4e00-\\u9fa5]+")
    }

    private var pushData: Parcelable? = null

    private var insteadNativeBack = false // 默认使用原生返回

    /**
     * Holds the WebView's callback from onShowFileChooser until onActivityResult answers it;
     * cleanupTempVariables then sets it to null.
     */
    internal var filePathCallback: ValueCallback<Array<Uri>?>? = null
    /**
     * Read by showFileChooser, shouldShowCameraOption and showFileChooserWithoutCamera. It is not
     * cleared after a result, so the permission callback can reopen the chooser with the same
     * params.
     */
    var mFileChooserParams: WebChromeClient.FileChooserParams? = null
    /**
     * Content URI for cameraImageFile, passed to the camera as its output target; it is compared
     * against the returned URIs to decide whether the file is kept.
     */
    private var cameraImageUri: Uri? = null
    private var cameraImageFile: File? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate, so the window is already set up when the
        // base class inflates the layout.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)
        // The "showTitle" value is compared to the string "true"; any other value hides the title
        // bar unless the URL is the push page.
        var title = intent.getStringExtra("showTitle")
        var url:String? = intent.getStringExtra("url")
        // The URL is built only when no non-empty "url" extra was given.
        if(url == null || url == ""){
            val type = intent.getStringExtra("type")
            if(type != null && type != ""){
                // Example: id "12" and title "周会 A&B" give
                // ...?id=12&openApp=newCollaboration&name=周会%20A%26B&recordType=recordCard. If
                // summary_data is missing, is not JSON or has no id, both values stay empty; a
                // missing title keeps the id.
                if("CREATE_SUMMARY" == type){
                    title = "true"
                    var id : String = ""
                    var name:String = ""
                    try {
                        val str = intent.getStringExtra("summary_data")
                        val summaryJson = JSONObject(str)
                        id = summaryJson.getString("id")
                        try {
                            name = summaryJson.getString("title")
                        }catch (e: Exception){}
                    }catch (e: Exception){}
                    url = UrlConfigManager.getFullUrl("createCOP", this) + "?id=" + queryValue(id) + "&openApp=newCollaboration&name=" + queryValue(name) + "&recordType=recordCard"
                }else if("CREATE_TODO_LIST" == type){
                    // The "false" title hides the native bar, so the page draws its own header.
                    url = UrlConfigManager.getFullUrl("createTask", this) + "taskList" + "&recordType=recordCard"
                    title = "false"
                    val taskStr = intent.getStringExtra("task_data")
                    localStorageData = taskStr ?: ""
                }
            }else {
                // Each push pair is appended as "&key=value" after the base URL; for example key
                // "msgId" with value "a b" adds "&msgId=a%20b". Brands other than the ones listed
                // add nothing.
                url = UrlConfigManager.getPushMessageUrl()
                val deviceBrand = DeviceBrandAdapter.getMainBrand()
                when(deviceBrand){
                    "xiaomi" -> {
                        if(intent.hasExtra("key_message")){
                            val extras = UnionPushManager.parseMiPushMessage(intent)
                            if(extras != null){
                                for (params in extras.keys){
                                    Log.d("PUSH_EXTRA_PARAMS","key:$params,value:${extras[params]}")
                                    url += "&${queryValue(params)}=${queryValue("${extras[params]}")}"
                                }
                            }
                        }
                    }
                    "huawei", "vivo" -> {
                        val extras:Bundle = intent.extras!!
                        // Keys come from the filtered result, but each value is read from the
                        // original extras bundle.
                        val sortedData = UnionPushManager.clearHuaweiRedundancy(extras)
                        for (key in sortedData.keys){
                            val value = extras.get(key)
                            Log.d("IntentExtras", "Key: $key, Value: $value")
                            url += "&${queryValue(key)}=${queryValue("$value")}"
                        }
                    }
                    "oppo" -> {
                        val oppoData = UnionPushManager.getOppoPushData(intent.extras!!)
                        if(oppoData != null){
                            for (params in oppoData.keys){
                                Log.d("PUSH_EXTRA_PARAMS","key:$params,value:${oppoData[params]}")
                                url += "&${queryValue(params)}=${queryValue("${oppoData[params]}")}"
                            }
                        }
                    }
                }
            }
        }
        val screenOrientation = intent.getStringExtra("screenOrientation")
        // Any other value, including a missing one, leaves the manifest orientation in place.
        when (screenOrientation) {
            "portrait" -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            "landscape" -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        // The JS bridge is set up before any loadUrl, so the first page can already use it.
        mBinding.webWebview.initBridge(this)
        val webviewBg = intent.getStringExtra("webviewBg")
        when(webviewBg){
            "webviewDark" ->{
                mBinding.webWebview.setBackgroundResource(R.drawable.webview_bg_dark)
            }
            "webviewLight" ->{
                mBinding.webWebview.setBackgroundResource(R.drawable.webview_bg_light)
            }
        }
        // Read now but applied only after the title bar setup, through setMainBg with -1 so that
        // no drawable is set.
        val webviewBgRgb = intent.getStringExtra("webviewBgRgb")
        // The push page always gets the title bar because its URL contains the push-message base.
        // The custom WebChromeClient below, and with it file-input handling and title updates, is
        // installed only in this branch.
        if("true" == title || url?.contains(UrlConfigManager.getPushMessageUrl()) == true){
            mBinding.titleBar.root.visibility = View.VISIBLE
            val txtTitle = mBinding.titleBar.titleText
            val btnBack = mBinding.titleBar.btnBack
            // 获取窗口对象
            val window = getWindow()
            // 清除TRANSLUCENT_STATUS标志
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // 添加DRAW_SYSTEM_BAR_BACKGROUNDS标志
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // 布局延伸到状态栏下方，并保持布局稳定
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            // 设置状态栏颜色为白色
            window.statusBarColor = Color.WHITE
            val statusBarHeight = DPUtil.dip2px(SystemUtil.getSystemStatusBarHeight())
            mBinding.webWebview.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, titles: String) {
                    super.onReceivedTitle(view, titles)
                    // Only titles with at least one Chinese character and no "/" replace the bar
                    // text: "周报" is shown, while "Report" or a URL-like "域名/path" is ignored.
                    if(chinesePattern.matcher(titles).find() && !titles.contains("/")){
                        txtTitle.text = titles
                    }
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>?>?,
                    fileChooserParams: FileChooserParams?
                ): Boolean {
                    // 保存回调和参数
                    this@PurityWebActivity.filePathCallback = filePathCallback
                    // Returning true below means this activity must later call the saved callback
                    // exactly once, which onActivityResult does.
                    this@PurityWebActivity.mFileChooserParams = fileChooserParams
                    showFileChooser()
                    return true
                }
            }

            btnBack.setOnClickListener(object  : View.OnClickListener{
                override fun onClick(p0: View?) {
                    // Same three-step rule as onBackPressed, so the bar's back button and the
                    // system back key behave alike.
                    if (insteadNativeBack) {
                        // 发送back事件给H5
                        mBinding.webWebview.jsEvent("nativeBack", "back", null)
                    }
                    else if (mBinding.webWebview.canGoBack()) {
                        mBinding.webWebview.goBack()
                    } else {
                        finish()
                    }
                }
            })
        }

        if(!TextUtils.isEmpty(webviewBgRgb))
            setMainBg(-1,webviewBgRgb)

        // With no url extra and no matching type, url stays null and nothing is loaded.
        if(url != null){
            Log.e("webview", "loadUrl:$url")
            mBinding.webWebview.loadUrl(url)
        }

        // 使用底部安全边距应用
        SystemUtil.setBottomMarginForNavigation(mBinding.webWebview, 2)
    }
    /**
     * The order is: let the page handle back when it has asked to, then step back in WebView
     * history, and finish only when there is no history left.
     */
    override fun onBackPressed() {
        if (insteadNativeBack) {
            // 发送back事件给H5
            mBinding.webWebview.jsEvent("nativeBack", "back", null)
        }
        else if (mBinding.webWebview.canGoBack()) {
            mBinding.webWebview.goBack()
        } else {
            finish()
        }
    }
    override fun getOnBackInvokedDispatcher(): OnBackInvokedDispatcher {
        // The fade transition is set each time the dispatcher is requested, before the base
        // dispatcher is returned.
        overridePendingTransition(R.anim.comi_fade_in, R.anim.comi_fade_out)
        return super.getOnBackInvokedDispatcher()
    }

    /**
     * A drawableId of -1 means no drawable is set. rgb goes to Color.parseColor, which accepts
     * "#RRGGBB", "#AARRGGBB" or a color name and throws IllegalArgumentException for other input.
     */
    fun setMainBg(drawableId:Int,rgb:String?){
        if(-1 != drawableId)
            mBinding.webWebview.setBackgroundResource(drawableId)
        if(!TextUtils.isEmpty(rgb))
            mBinding.purityLayoutMain.setBackgroundColor(Color.parseColor(rgb))
    }

    override fun onSystemUIChanged(systemUi: Insets) {
        super.onSystemUIChanged(systemUi)
        // In landscape only the left and right insets pad the main layout, and top and bottom are
        // set to 0; in portrait the padding is not changed here.
        if (resources.configuration.orientation == ORIENTATION_LANDSCAPE){
            mBinding.purityLayoutMain.setPadding(
                systemUi.left,
                0,
                systemUi.right,
                0
            )
        }
    }

    override fun onMessage(action: String?, data: Any?): Boolean {
        if("shouldOverrideUrlLoading" == action){
            // 页面加载时默认使用原生返回
            insteadNativeBack = false
            val dataStr = data as? String
            if(dataStr != null){
                Log.e("WEB_HISTORY",data.toString())
                if(dataStr.contains("m3/apps/v5/meeting")){
                    val ua = mBinding.webWebview.settings.userAgentString
                    Log.e("WEB_HISTORY","UA:$ua")
                }
            }
        }else if("onPageFinished" == action){
            if (resources.configuration.orientation == ORIENTATION_LANDSCAPE){
                val gson  = Gson().toJson(MarginBean(SystemUtil.getSystemStatusBarHeight(),0,0,SystemUtil.getSystemStatusBarHeight()))
            }
        }
        // Every action is passed on to the base class, and its result is returned.
        return super.onMessage(action, data)
    }
    // 显示文件选择器
    internal fun showFileChooser() {
        // 检查权限
        if (shouldShowCameraOption(mFileChooserParams) && !checkCameraPermission()) {
            // 如果需要相机权限但没有，请求权限
            requestCameraPermissions()
            // The callback is left pending; onRequestPermissionsResult later calls this method
            // again or opens the chooser without the camera.
            return
        }
        
        // 清理之前的临时文件
        cleanupPreviousTempFiles()
        
        // 创建拍照意图
        val cameraIntents = java.util.ArrayList<Intent>()
        
        // 如果接受照片类型，添加相机选项
        if (shouldShowCameraOption(mFileChooserParams)) {
            val captureIntent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera option is offered only when a temp file could be created; createImageFile
            // returns null on IOException.
            cameraImageFile = createImageFile()
            
            if (cameraImageFile != null) {
                val authority = "${packageName}.fileprovider"
                // getUriForFile throws IllegalArgumentException unless a FileProvider with this
                // authority is declared and its paths cover the file.
                cameraImageUri = FileProvider.getUriForFile(this, authority, cameraImageFile!!)
                captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, cameraImageUri)
                // These grants let the camera app write to the URI and read it back.
                captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                cameraIntents.add(captureIntent)
            }
        }

        // 创建文件选择意图
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true) // 仅返回本地文件
            type = if (mFileChooserParams?.acceptTypes?.isNotEmpty() == true &&
                        mFileChooserParams?.acceptTypes?.getOrNull(0)?.isNotEmpty() == true) {
                mFileChooserParams!!.acceptTypes[0]
            } else {
                "*/*"
            }

            // 支持多文件选择
            if (mFileChooserParams?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }

        // 创建最终选择意图
        val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
            putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            putExtra(Intent.EXTRA_TITLE, "选择文件")
            if (!cameraIntents.isEmpty()) {
                // The camera capture is listed as an extra entry next to the apps that can handle
                // the content intent.
                putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toTypedArray())
            }
        }
        startActivityForResult(chooserIntent, REQUEST_SELECT_FILE)
    }
    
    // 清理之前的临时文件
    private fun cleanupPreviousTempFiles() {
        // Deletes the file left over from an earlier launch that was not returned to the page.
        cameraImageFile?.let {
            if (it.exists()) {
                it.delete()
            }
        }
        cameraImageFile = null
        cameraImageUri = null
    }

    // 检查是否应该显示相机选项
    private fun shouldShowCameraOption(params: WebChromeClient.FileChooserParams?): Boolean {
        // 如果没有参数或接受类型，默认显示
        if (params == null || params.acceptTypes == null || params.acceptTypes.isEmpty()) {
            // Missing or empty accept types mean any file, so the camera is offered.
            return true
        }

        // 检查是否包含图片类型
        val acceptTypes = params.acceptTypes
        for (type in acceptTypes) {
            if (type.contains("image") || type.contains("photo")) {
                return true
            }
        }
        return false
    }

    // Escapes only what would end or split a query value; other text, e.g. 周会, stays as it is.
    private fun queryValue(text: String) = text.replace(Regex("[ %&#=+]")) { Uri.encode(it.value) }

    // 创建图片文件
    private fun createImageFile(): File? {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // getExternalFilesDir can return null; File.createTempFile then uses the default temp
        // directory.
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        
        return try {
            // createTempFile adds random characters between the prefix and ".jpg", so files
            // created in the same second do not clash.
            File.createTempFile(imageFileName, ".jpg", storageDir)
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    // 处理文件选择结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("FileChooser", "onActivityResult called: requestCode=$requestCode, resultCode=$resultCode, data=${if (data != null) "not null" else "null"}")
        if (requestCode == REQUEST_SELECT_FILE) {
            var results: Array<Uri>? = null

            // 处理选择器结果
            if (resultCode == RESULT_OK) {
                // 调试：打印返回的data数据
                if (data != null) {
                    Log.d("FileChooser", "data.getData()=${data.data}")
                    Log.d("FileChooser", "data.getClipData()=${if (data.clipData != null) "count:${data.clipData!!.itemCount}" else "null"}")
                }
                Log.d("FileChooser", "cameraImageUri=$cameraImageUri, cameraImageFile exists=${cameraImageFile?.exists() ?: false}")

                // 处理文件选择
                if (data != null) {
                    // 处理多选文件
                    if (data.clipData != null) {
                        // clipData is checked first because multi-select results arrive there, and
                        // data.data may hold only one item or nothing.
                        val clipData = data.clipData
                        val uriArray = Array(clipData!!.itemCount) { i ->
                            clipData.getItemAt(i).uri
                        }
                        results = uriArray
                        Log.d("FileChooser", "处理多文件选择，数量: ${uriArray.size}")
                    }
                    // 处理单文件选择
                    else if (data.data != null) {
                        results = arrayOf(data.data!!)
                        Log.d("FileChooser", "处理单个文件选择: ${data.data}")
                    }
                }

                // 如果没有选择文件，但有拍照文件
                if ((results == null || results.isEmpty()) && cameraImageUri != null && cameraImageFile?.exists() == true) {
                    results = arrayOf(cameraImageUri!!)
                    Log.d("FileChooser", "使用相机拍摄的文件")
                }
                
                Log.d("FileChooser", "最终返回结果数量: ${if (results != null) results.size else 0}")
                // 设置结果
                filePathCallback?.onReceiveValue(results)
            } else {
                Log.d("FileChooser", "用户取消选择或出现错误")
                // Answering with null tells the WebView that the selection was cancelled, so the
                // page's file input is not left waiting.
                filePathCallback?.onReceiveValue(null)
            }

            // 清理资源
            if (results?.any { it == cameraImageUri } != true) cameraImageFile?.delete()
            cleanupTempVariables()
        }
    }
    // 不带相机意图的文件选择方法
    private fun showFileChooserWithoutCamera() {
        // 创建文件选择意图
        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
            type = if (mFileChooserParams?.acceptTypes?.isNotEmpty() == true &&
                mFileChooserParams?.acceptTypes?.getOrNull(0)?.isNotEmpty() == true) {
                mFileChooserParams!!.acceptTypes[0]
            } else {
                "*/*"
            }

            // 支持多文件选择
            if (mFileChooserParams?.mode == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
        }

        // 直接显示文件选择器，不包含相机选项
        val chooserIntent = Intent.createChooser(contentSelectionIntent, "选择文件")
        // The result goes through the same onActivityResult; cameraImageUri is null on this path,
        // so only picked files can be returned.
        startActivityForResult(chooserIntent, REQUEST_SELECT_FILE)
    }

    // 清理临时变量
    private fun cleanupTempVariables() {
        // Only the references are cleared and no file is deleted; mFileChooserParams is kept.
        filePathCallback = null
        cameraImageUri = null
        cameraImageFile = null
    }
    
    // 检查相机权限
    private fun checkCameraPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    // 请求相机权限
    private fun requestCameraPermissions() {
        // The user's answer comes back in onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            PERMISSION_REQUEST_CODE
        )
    }
    
    // 处理权限请求结果
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // If the user grants the permission, showFileChooser passes its check this time and
            // creates the camera file. If the user denies it or the request is dismissed with
            // empty results, the chooser opens without the camera, so the saved callback is still
            // answered.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被授予，继续显示文件选择器
                showFileChooser()
            } else {
                // 权限被拒绝
                ToastUtil.showToast("没有相机权限，无法拍照")
                // 提供不带相机的文件选择
                showFileChooserWithoutCamera()
            }
        }
    }
    override fun onPause() {
        super.onPause()
        // The page receives the "appResignActive" event each time the activity is paused.
        mBinding.webWebview.jsEvent("appResignActive", "", null)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The WebView is cleared and destroyed only after super.onDestroy has run.
        mBinding.webWebview.clearCache(true)
        mBinding.webWebview.clearHistory()
        mBinding.webWebview.destroy()
    }
    
    /**
     * 设置是否由H5代替原生处理返回
     * @param insteadNativeBack true-发送返回事件给H5, false-使用原生返回
     */
    fun setInsteadNativeBack(insteadNativeBack: Boolean) {
        // Read by onBackPressed and the title-bar back button; it is reset to false on each
        // shouldOverrideUrlLoading message.
        this.insteadNativeBack = insteadNativeBack
    }
    /**
     * 注册 WebView 到 WebDataEmitter
     * @param uuid 注册所用的标识
     */
    fun registerWebView(uuid: String) {
        // Registers this activity's WebView with WebDataEmitter under the given uuid.
        WebDataEmitter.registerWebView(uuid,mBinding.webWebview)
    }


}
