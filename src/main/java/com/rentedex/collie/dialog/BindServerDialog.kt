/*
 * Shows a bottom sheet where the user types or scans a server address. The address is checked
 * through LoginModel.checkUrl and, on success, saved with ServerInfoManager, and a clear_token
 * flag is stored. A text watcher enables the confirm button only while the input is non-empty. The
 * QR button either shows a guide dialog first, hiding this sheet until the guide closes, or asks
 * for camera permission directly, depending on a stored preference. A radio group swaps the guide
 * GIF and moves an indicator bar, and show() adds a layout listener that adjusts the sheet's
 * padding for the keyboard.
 */
package com.rentedex.collie.dialog

import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RadioGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentedex.collie.R
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.util.SPUtil
import com.rentedex.collie.view.view.ClearAbleEditText
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.RoundedImageView
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager

class BindServerDialog(val mContext: BaseActivity) {

    /**
     * Internal, so other classes in the same module can reach the underlying sheet directly.
     */
    internal val dialog = BottomSheetDialog(mContext,R.style.BottomSheetDialogTheme)

    lateinit var rootView: View

    lateinit var confirmButton: View

    lateinit var serverEdit: ClearAbleEditText

    lateinit var configServerGuideLl: LinearLayout

    val model: LoginModel = LoginModel(mContext)

    /**
     * Passed as the second argument of ServerInfoManager.saveUrl; replaceUrlDelay sets it to the
     * inverse of its flag.
     */
    var replaceUrlImmediately:Boolean = true
    val roundGuideImg: RoundedImageView
    val indicatorBar: View

    var onComplete:((String) -> Unit)?= null

    val scanGuide1: View
    val scanGuide2: View

    /**
     * Kept so show() can remove the listener it added on an earlier call.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_bind_server,null,false)
        dialog.setContentView(rootView)
        // design_bottom_sheet is the container Material wraps the content in, so it exists only
        // after setContentView; locking it expanded and non-draggable means swiping cannot
        // collapse or hide it.
        dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.apply {
            setBackgroundResource(R.drawable.round_top_corner16_white)
            BottomSheetBehavior.from(this).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                isHideable = false
                isDraggable = false
            }
        }
        confirmButton = rootView.findViewById(R.id.bind_server_complete)
        serverEdit = rootView.findViewById(R.id.bind_server_edit)
        configServerGuideLl = rootView.findViewById(R.id.config_server_guide_ll)

        serverEdit.addTextChangedListener(object: TextWatcher {

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //    接收文本改变之前的回调
            }

            // An empty input disables confirm and dims it to 0.45 alpha; until the first text
            // change, the button keeps whatever state the layout gives it.
            override fun afterTextChanged(text: Editable?) {
                //    输入内容之后的回调
                if(text.toString().isEmpty()) {
                    confirmButton.isEnabled = false
                    confirmButton.alpha = 0.45f
                } else {
                    confirmButton.isEnabled = true
                    confirmButton.alpha = 1f
                }
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //    正在接受文本的回调
            }
        })

        roundGuideImg = rootView.findViewById(R.id.round_guide_img)
        indicatorBar = rootView.findViewById(R.id.indicator_bar_view)
        scanGuide1 = rootView.findViewById(R.id.scan_guide_way1)
        scanGuide2 = rootView.findViewById(R.id.scan_guide_way2)
        rootView.findViewById<View>(R.id.bind_server_cancel).setOnClickListener {
            dialog.dismiss()

        }

        Glide.with(mContext).asGif().load(R.raw.scan_guide_img1).override(Target.SIZE_ORIGINAL).into(roundGuideImg)

        rootView.findViewById<View>(R.id.bind_server_scan_qr).setOnClickListener {

            // The guide path runs while the stored flag reads false, and false is also the default
            // when nothing is stored.
            if(!SPUtil(mContext).getValue("scan-qr-guide",false)) {
                dialog.dismiss()
                configServerGuideLl.visibility = View.VISIBLE
                rootView.setPadding(0,0,0,50)
                QrCodeScanGuideDialog(mContext,{
                    //跳转到扫码页面
                    PermissionUtil.requestPermission(mContext, PermissionTypeEnum.CAMERA)
                }).apply {
                    // Re-shows this sheet whenever the guide closes, whether or not the camera
                    // permission request was made.
                    setDismissAction {
                        dialog.show()
                    }
                }.show()
            } else {
                PermissionUtil.requestPermission(mContext,PermissionTypeEnum.CAMERA)
            }
        }

        rootView.findViewById<RadioGroup>(R.id.scan_guide_way_rg).apply {
            setOnCheckedChangeListener { radioGroup, i ->
                val layoutParam = indicatorBar.layoutParams as LinearLayout.LayoutParams
                if (i== R.id.scan_guide_way1) {
                    // Centres the bar under the first tab, e.g. a 300 px tab and a 60 px bar give
                    // a left margin of 120.
                    layoutParam.leftMargin = (scanGuide1.width - indicatorBar.width) / 2
                    Glide.with(mContext).asGif().load(R.raw.scan_guide_img1).into(roundGuideImg)
                } else if(i== R.id.scan_guide_way2) {
                    // Adds the first tab's width plus a 16 dp gap, e.g. 120 + 300 + gap, so the
                    // bar lands centred under the second tab only when both tabs are the same
                    // width.
                    layoutParam.leftMargin = (scanGuide1.width  - indicatorBar.width) / 2 + scanGuide1.width + DPUtil.dip2px(16f)
                    Glide.with(mContext).asGif().load(R.raw.scan_guide_img2).into(roundGuideImg)
                }
                // Reassigning layoutParams requests a new layout; changing the margin alone would
                // not move the bar.
                indicatorBar.layoutParams = layoutParam
            }
        }

        confirmButton.setOnClickListener {
            //解析成完整的url
            val url = assembleServerInfo(serverEdit.text.toString())
            if(url != "") {
                LoadingUtil.getInstance().showLoading(mContext,"解析中")
                // The loading indicator is hidden first, so it closes on both success and failure.
                model.checkUrl(url) { b, msg ->
                    LoadingUtil.getInstance().dismissLoading()
                    if(b) {
                        ToastUtil.showToast("企业专属服务配置解析成功")
                        ServerInfoManager.saveUrl(url,replaceUrlImmediately)
                        SPUtil(mContext).put("clear_token", true)
                        // Must run before dismiss, because the dismiss listener from onDismiss
                        // clears the edit text through setServer("").
                        onComplete?.invoke(serverEdit.text.toString())
                        dialog.dismiss()
                    } else {
                        ToastUtil.showToast("服务器解析失败！")
                    }
                }
            } else {
                ToastUtil.showToast("服务器解析失败！")
            }
        }
    }

    /**
     * 拼装url信息
     */
    private fun assembleServerInfo(sourceUrl : String): String {
        var url = sourceUrl
        if(!sourceUrl.startsWith("http://") && !sourceUrl.startsWith("https://")){
            url = "http://$sourceUrl"
        }
        return url
    }

    /**
     * 提取端口信息
     */
    private fun extractPortFromUrl(url: String): String {
        val uri: Uri = Uri.parse(url)
        return if (uri.port != -1)
            uri.port.toString()
        else
            ""
    }

    /**
     *
     * 设置httpURL
     */
    fun setServer(url:String){
        // Setting the text fires the text watcher, so setServer("") also disables the confirm
        // button.
        serverEdit.setText(url)
    }


    fun show(){
        dialog.show()
        // The visible frame is subtracted from the root height to estimate the keyboard height,
        // e.g. a 2400 px root with 1500 px visible gives 900 > 320, so the guide hides and the
        // bottom padding becomes 850. Each call to show replaces the previously added listener.
        layoutListener?.let { rootView.viewTreeObserver.removeOnGlobalLayoutListener(it) }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            rootView.getWindowVisibleDisplayFrame(r)
            // rootView.rootView is the window's top-level view, so this is the full window height
            // rather than the sheet's height.
            val screenHeight = rootView.rootView.height
            val heightDifference = screenHeight - (r.bottom - r.top)
            val keyboardHeight = heightDifference

            // Assuming a threshold for distinguishing between keyboard show and hide
            val keyboardThreshold = 320
            // Used directly as a pixel value in setPadding, with no dp conversion.
            val dp50H = 50;

            if (keyboardHeight > keyboardThreshold) {
                configServerGuideLl.visibility = View.GONE
                rootView.setPadding(0, 0, 0, keyboardHeight - dp50H)

            } else {
                configServerGuideLl.visibility = View.VISIBLE
                rootView.setPadding(0, 0, 0, dp50H)

            }
        }.also { layoutListener = it })

    }

    fun replaceUrlDelay(isDelay: Boolean) {
        // isDelay = true makes saveUrl receive false.
        this.replaceUrlImmediately = !isDelay
    }

    fun isShowing(): Boolean = dialog.isShowing

    /**
     * A dialog holds only one dismiss listener, so each call replaces the previous one; the input
     * is cleared before func runs.
     */
    fun onDismiss(func: () -> Unit): BindServerDialog {
        this.dialog.setOnDismissListener{
            this.setServer("")
            func()
        }
        return this
    }
}
