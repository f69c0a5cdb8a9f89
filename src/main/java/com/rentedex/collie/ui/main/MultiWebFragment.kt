/*
 * Hosts a WebView page with an optional bottom input box and sends what the user types to
 * AISearchActivity. The page URL and whether the input box shows come from the fragment arguments.
 * initView wires the JS bridge, title reporting, keyboard padding and the input listener, and
 * onResume reloads the page when no input is needed. The host must be a BaseActivity, and a
 * MultiWebActivity once the input box is wired, since both are cast unchecked. Most other methods
 * forward to the WebView or BottomInputBox through mBinding and do nothing while the binding is
 * null.
 */
package com.rentedex.collie.ui.main

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.core.os.bundleOf
import com.google.gson.Gson
import com.rentedex.collie.bean.FileInfo
import com.rentedex.collie.databinding.FragmentMultiWebBinding
import com.rentedex.collie.layout.BottomInputBox
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.android.runOnUiThread
import com.rentedex.comi.common.base.BaseDataBindFragment

class MultiWebFragment() : BaseDataBindFragment<FragmentMultiWebBinding>() {

    // Kept in the arguments, so a fragment that the system recreates (rotation, process restore)
    // opens the same page.
    constructor(needInput: Boolean, url: String) : this() {
        arguments = bundleOf("needInput" to needInput, "url" to url)
    }

    /**
     * Read from the arguments on every access; requireArguments throws if the fragment was built
     * with the no-arg constructor and never given arguments.
     */
    val needInput get() = requireArguments().getBoolean("needInput")
    /**
     * A missing url becomes an empty string rather than null.
     */
    val url get() = requireArguments().getString("url").orEmpty()

    /**
     * Called with each accepted page title and again with the last one on every resume, so the
     * host can restore its title bar.
     */
    var onSetTitle: ((title: String) -> Unit)? = null
    private var mTitle = ""
    /**
     * Stored so a margin set before initView still reaches the input box when the view is built.
     */
    private var extraWebTopMargin = 0
    private val gson = Gson()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        if (!needInput) {
            mBinding?.multiWebBottomInput?.visibility = View.GONE
        }

        mBinding?.multiWebView?.initBridge(requireActivity() as BaseActivity)

        mBinding?.multiWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A title containing "/", such as a path or URL, never replaces the last accepted
                // title.
                if (title != null && !title.contains("/")) {
                    mTitle = title
                    onSetTitle?.invoke(title)
                }
            }
        }

        mBinding?.multiWebView?.loadUrl(url)


        mBinding?.multiWebBottomInput?.setActivityCallBack(requireActivity() as MultiWebActivity)

        mBinding?.multiWebFragmentRoot?.viewTreeObserver?.addOnGlobalLayoutListener {
            val rect = Rect()
            // 获取自己的根布局
            mBinding?.multiWebFragmentRoot?.getWindowVisibleDisplayFrame(rect)
            // 获取屏幕的高度
            val screenHeight: Int = mBinding?.multiWebFragmentRoot?.rootView?.height!!

            // For example, a root view 2400 high with a visible frame from 0 to 1500 gives 900,
            // which passes the 320 check below.
            val keypadHeight: Int = screenHeight - (rect.bottom - rect.top) // 输入法的高度

            // 一般高度大于 320 认为弹出输入法
            if (keypadHeight > 320) {
                // The padding is kept 100 less than the keyboard height, so the 900 above becomes
                // 800.
                val bottomPadding = keypadHeight - 100
                mBinding?.multiWebFragmentRoot?.setPadding(0, 0, 0, bottomPadding)
            } else {
                mBinding?.multiWebFragmentRoot?.setPadding(0, 0, 0, 0)
            }
        }
        mBinding?.multiWebBottomInput?.hideFunctionList()
        mBinding?.multiWebBottomInput?.setExtraWebTopMargin(extraWebTopMargin)
        mBinding?.multiWebBottomInput?.setInputListener(object : BottomInputBox.InputAction {
            override fun input(type: Int, message: String, fileInfo: FileInfo?) {
                // Input can arrive after the fragment is detached, where requireActivity would
                // throw.
                if (activity == null) {
                    return
                }
                val intent = Intent(requireActivity(), AISearchActivity::class.java)
                intent.putExtra("inputType", type)
                intent.putExtra("message", message)
                fileInfo?.let {
                    intent.putExtra("fileInfo", gson.toJson(it))
                }
                // The title and extra params come from the host activity, cast without a check.
                intent.putExtra("title", (activity as MultiWebActivity).aiSearchTitle)
                intent.putExtra("extraParams", (activity as MultiWebActivity).extraParams)
                startActivity(intent)
                // Clears the attached file after sending so the next message does not carry it.
                clearFileData()
            }
        })
    }

    // 显示或隐藏输入框
    fun displayInput(isDisplay: Boolean) {
        mBinding?.multiWebBottomInput?.visibility = if (isDisplay) View.VISIBLE else View.GONE
    }

    // 消息输入还原键盘上弹状态
    fun resumeInput() {
        mBinding?.multiWebBottomInput?.resumeInput(false)
    }

    // 禁用输入
    fun displayInput() {
        mBinding?.multiWebBottomInput?.disableInput()
    }

    // 消息输入高度
    fun getBottomMargin(): Int? {
        return mBinding?.multiWebBottomInput?.getBottomMargin()
    }

    // 网页可后退时执行后退并返回false，否则返回true
    fun canBack(): Boolean {
        mBinding?.multiWebView?.let {
            if (it.canGoBack()) {
                mBinding?.multiWebView?.goBack()
                return false
            }
        }
        return true
    }

    // 设置消息输入状态
    fun setInputState(state: String) {
        // Posted to the UI thread so callers on any thread can change the input state.
        runOnUiThread {
            mBinding?.multiWebBottomInput?.updateInputState(state)
        }
    }

    // 设置输入类型
    fun setInputType(type: Int) {
        mBinding?.multiWebBottomInput?.setInputType(type)
    }

    fun getInputType(): Int {
        // Falls back to 1 when the binding is gone.
        return mBinding?.multiWebBottomInput?.curInputType ?: 1
    }

    override fun onResume() {
        super.onResume()
        onSetTitle?.invoke(mTitle)
        if (!needInput) {
            // 非输入状态下时，清历史，不允许后退
            mBinding?.multiWebView?.clearHistory()
            // Reloads the start URL on every resume, so the page always returns to its first
            // state.
            mBinding?.multiWebView?.loadUrl(url)
        }
        // Queued with post so setWebMargin runs after the view's pending layout rather than during
        // onResume.
        mBinding?.multiWebBottomInput?.post {
            // 设置网页边距
            mBinding?.multiWebBottomInput?.setWebMargin()
        }
    }

    fun jsEvent(event: String, params: String) {
        mBinding?.multiWebView?.jsEvent(event, params)
    }

    fun jsEvent(event: String, param: String, callback: (Any?) -> Unit) {
        mBinding?.multiWebView?.jsEvent(event, param, callback)
    }

    fun clearFileData() {
        mBinding?.multiWebBottomInput?.setFileData("")
        mBinding?.multiWebBottomInput?.showHideFileLayout(false, null)
    }

    fun setExtraWebMargin(margin: Int) {
        mBinding?.multiWebBottomInput?.setExtraWebMargin(margin)
    }

    fun setExtraWebTopMargin(margin: Int) {
        extraWebTopMargin = margin
        mBinding?.multiWebBottomInput?.setExtraWebTopMargin(margin)
    }

    fun setBottomMargin(margin: Int) {
        // The same value is used as the input box padding and as its extra web margin.
        mBinding?.multiWebBottomInput?.setPadding(0, 0, 0, margin)
        mBinding?.multiWebBottomInput?.setExtraWebMargin(margin)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the input box's repeating task before the WebView is destroyed.
        mBinding?.multiWebBottomInput?.stopRepeatingTask()
        mBinding?.multiWebView?.destroy()
    }

    fun getInputBox(): BottomInputBox? {
        return mBinding?.multiWebBottomInput
    }
}
