/*
 * Shows a list of web pages in a pager the user cannot swipe, and switches between an "original
 * form" page and a "smart form" page. onCreate parses the page list from the "webData" extra with
 * Gson, sorts original forms first, builds one MultiWebFragment per page and sets smartFormIndex.
 * Most public methods forward to the fragment at smartFormIndex, often on the UI thread, so
 * fragmentList must be filled before smartFormFragment is read. Insets, lifecycle callbacks and
 * the auto-play toggle become js events or margins sent to that fragment.
 */
package com.rentedex.collie.ui.main

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.gson.Gson
import com.rentedex.collie.R
import com.rentedex.collie.bean.QuickCommandBean
import com.rentedex.collie.databinding.ActivityMultiWebBinding
import com.rentedex.collie.fragment.PagerAdapter
import com.rentedex.collie.plugins.SpeechPlugin
import com.rentedex.collie.ui.BaseAudioDBActivity
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.common.view.ToastUtil

class MultiWebActivity : BaseAudioDBActivity<ActivityMultiWebBinding>() {
    lateinit var adapter: PagerAdapter
    /**
     * Kept in the same order as the sorted webPages, so one index selects both a page's data and
     * its fragment.
     */
    val fragmentList = arrayListOf<MultiWebFragment>()
    /**
     * System bar insets in pixels, updated by the insets listener set in onCreate.
     */
    var topPadding = 0
    var bottomPadding = 0
    var recordHeightDiff: Int = 0
    var aiSearchTitle: String = ""
    var extraParams: String = ""
    var isAutoPlay = false
    /**
     * Becomes true only once autoPlay() is called, and until then showHideAutoPlayButton keeps the
     * button hidden.
     */
    var hasAutoPlayButton = false
    var webPages: List<WebPage> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bottom inset is passed on only while the smart form is the current page, and the
        // insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView.rootView) { v, windowInsets ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            topPadding = insets.top
            bottomPadding = insets.bottom
            Log.e("#####", "topPadding: $topPadding, bottomPadding: $bottomPadding")
            if (mBinding.multiWebPager.currentItem == smartFormIndex) {
                smartFormFragment.setBottomMargin(insets.bottom)
            }
            windowInsets
        }

        adapter = PagerAdapter(this)
        val webDataString = intent.getStringExtra("webData")
        val backPathString = Gson().fromJson(webDataString, MultiWebPage::class.java)
        webPages = backPathString.webPages
        // Stops on a missing or empty list; the return keeps the rest of setup from indexing
        // webPages[0].
        if (webPages.isNullOrEmpty()) {
            ToastUtil.showToast("params error")
            finish()
            return
        }
        // 原始表单排在前面
        webPages = webPages.sortedByDescending { it.isM3OriginalForm == "true" }

        val size = webPages.size
        if (size < 2) {
            mBinding.multiWebTopImg.visibility = View.GONE
        } else {
            mBinding.multiWebTopImg.visibility = View.VISIBLE
        }

        // 判断导航是否显示
        mBinding.multiTitleLayout.visibility = if (webPages[0].showTitle) View.VISIBLE else View.GONE

        mBinding.switchContainerTv.visibility = if (webPages.size >= 2) {
            View.VISIBLE
        } else {
            View.GONE
        }
        for (webPage in webPages) {
            if (webPage.isM3OriginalForm == "true" && webPages.size >= 2) {
                // The pager has at most two pages, so the smart form is the page other than the
                // original form. With the original form sorted to index 0 and a second page, this
                // gives 1. Without an original form, or with only one page, the index stays 0.
                smartFormIndex = 1 - webPages.indexOf(webPage)
            }

            // Any fragment may set the title, since every page writes into the same title view.
            val fragment = MultiWebFragment(webPage.openType == "input", webPage.url).apply {
                this.onSetTitle = {
                    this@MultiWebActivity.mBinding.multiContainerTitle.text = it
                }
            }
            fragmentList.add(fragment)
            adapter.addFragment(fragment)
        }

        // 根据智能表单index判断，加载的默认背景图是否需要跟随主题色
        setBg(smartFormIndex == 0)
        mBinding.multiWebPager.adapter = adapter
        // With swiping off, pages change only through switchToOriginalForm and switchToSmartForm.
        mBinding.multiWebPager.isUserInputEnabled = false
        mBinding.switchContainerTv.setOnClickListener {
            if (mBinding.multiWebPager.currentItem == smartFormIndex) {
                switchToOriginalForm()
            } else {
                switchToSmartForm()
            }
        }

        (mBinding.multiTitleLayout.layoutParams as ViewGroup.MarginLayoutParams).topMargin = SystemUtil.getStatusBarHeight().toInt()
        mBinding.multiWebBack.setOnClickListener {
            finish()
        }

        mBinding.switchAutoPlayTv.setOnClickListener {
            isAutoPlay = !isAutoPlay
            // The label glyph and its color follow the new isAutoPlay, and the same value goes to
            // the page as JSON, for example {"autoPlay":true}.
            mBinding.switchAutoPlayTv.text = String(Character.toChars(if (isAutoPlay) 0xE62F else 0xE62E))
            mBinding.switchAutoPlayTv.setTextColor(resources.getColor(if (isAutoPlay) R.color.text_blue else R.color.black))
            jsEvent("autoPlaySwitch", "{\"autoPlay\":$isAutoPlay}")
        }
        smartFormFragment.setExtraWebTopMargin(SystemUtil.getSystemStatusBarHeight())
    }
    /**
     * Switches only when the current page is not already the one asked for, and posts to the UI
     * thread so callers on other threads can use it.
     */
    fun switchForm(toOriginForm: Boolean) {
        runOnUiThread {
            if (mBinding.multiWebPager.currentItem == smartFormIndex && toOriginForm) {
                switchToOriginalForm()
            } else if (mBinding.multiWebPager.currentItem != smartFormIndex && !toOriginForm) {
                switchToSmartForm()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        jsEvent("pageReappear", "")
        showHideAutoPlayButton(true)
    }

    override fun onPause() {
        super.onPause()
        // The auto-play state is reported before pageWillDisappear, in that order.
        jsEvent("appResignActive", "{\"autoPlay\":${isAutoPlay}}")
        jsEvent("pageWillDisappear", "")
        showHideAutoPlayButton(false)
    }

    /**
     * Unlike most methods here, this reaches every fragment, not only the smart form.
     */
    fun resumeInput() {
        Handler(Looper.getMainLooper()).post {
            for (element in fragmentList) {
                element.resumeInput()
            }
        }
    }

    fun displayInput() {
        Handler(Looper.getMainLooper()).post {
            for (element in fragmentList) {
                element.displayInput()
            }
        }
    }

    fun getWindowMarginBottom():Int {
        // Falls back to 0 when the fragment has no bottom margin to report.
        return smartFormFragment.getBottomMargin() ?: 0
    }

    fun getWindowMarginTop(): Int {
        // Returns 0 when the smart form shows the title bar; otherwise it returns the top inset
        // converted by DPUtil.px2dp.
        return if (webPages[smartFormIndex].showTitle) 0 else DPUtil.px2dp(topPadding)
    }

    /*设置输入状态(智能表单窗口)*/
    fun setInputState(state: String) {
        runOnUiThread {
            smartFormFragment.setInputState(state)
        }
    }

    /*发送事件(智能表单窗口)*/
    fun jsEvent(event: String, params: String) {
        smartFormFragment.jsEvent(event, params)
    }

    /*智能表单事件*/
    fun jsEvent(event: String, param: String, callback: (Any?) -> Unit) {
        smartFormFragment.jsEvent(event, param, callback)
    }

    override fun startAudioInput() {
        super.startAudioInput()
        // Input type 0 means recording started, as getInputType's comment states.
        smartFormFragment.setInputType(0)
    }

    /**
     * The state is set at once, while the button update is posted to the UI thread.
     */
    fun autoPlay(isAuto: Boolean) {
        isAutoPlay = isAuto
        hasAutoPlayButton = true
        runOnUiThread {
            mBinding.switchAutoPlayTv.visibility = View.VISIBLE
            mBinding.switchAutoPlayTv.text = String(Character.toChars(if (isAuto) 0xE62F else 0xE62E))
            mBinding.switchAutoPlayTv.setTextColor(resources.getColor(if (isAutoPlay) R.color.text_blue else R.color.black))
        }
    }

    fun showHideAutoPlayButton(show: Boolean) {
        if (show && hasAutoPlayButton) {
            mBinding.switchAutoPlayTv.visibility = View.VISIBLE
        } else {
            mBinding.switchAutoPlayTv.visibility = View.GONE
        }
    }

    fun displayInput(isDisplay: Boolean) {
        runOnUiThread {
            smartFormFragment.displayInput(isDisplay)
        }
    }

    /**
     * 0   开始录音
     */
    fun getInputType(): Int {
        return smartFormFragment.getInputType()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 10001 is handled, and a missing or empty payload is ignored.
        if (resultCode == 10001) {
            val resultData = data?.getStringExtra("result_data_key")
            if (!TextUtils.isEmpty(resultData)) {
                val bean = Gson().fromJson(resultData, QuickCommandBean::class.java)
                val inputBox = smartFormFragment.getInputBox()
                // Continues only if the smart form has an input box; its assistBean, when present,
                // is copied into the command before it goes to AISearchActivity with extraParams.
                if (inputBox != null) {
                    if (inputBox.assistBean != null) {
                        bean.assist = inputBox.assistBean
                    }
                    val resultDataStr = Gson().toJson(bean)
                    val intent = Intent(this, AISearchActivity::class.java)
                    intent.putExtra("quickOptClickItem", resultDataStr)
                    intent.putExtra("extraParams", extraParams)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Looked up on every access, so it throws if fragmentList holds no item at smartFormIndex, as
     * before onCreate fills it.
     */
    val smartFormFragment: MultiWebFragment
        get() {
            return fragmentList[smartFormIndex]
        }
    /**
     * Stays 0 unless onCreate finds an original form among at least two pages.
     */
    var smartFormIndex = 0
    fun isSmartForm(): Boolean {
        return smartFormIndex == mBinding.multiWebPager.currentItem
    }

    /**
     * Hides auto-play and closes speech reporting before showing the other page; with
     * smartFormIndex 1 this shows page 0.
     */
    fun switchToOriginalForm() {
        mBinding.switchAutoPlayTv.visibility = View.GONE
        SpeechPlugin.closeReport()
        mBinding.switchContainerTv.text = String(Character.toChars(0xE6EA))
        mBinding.multiWebPager.setCurrentItem(1 - smartFormIndex)
        // The title bar follows the setting of the page being shown.
        mBinding.multiTitleLayout.visibility = if (webPages[1 - smartFormIndex].showTitle) View.VISIBLE else View.GONE
        setBg(false)
    }

    fun switchToSmartForm() {
        mBinding.switchContainerTv.text = String(Character.toChars(0xE6D1))
        showHideAutoPlayButton(true)
        mBinding.multiWebPager.setCurrentItem(smartFormIndex)
        mBinding.multiTitleLayout.visibility = if (webPages[smartFormIndex].showTitle) View.VISIBLE else View.GONE
        setBg(true)
    }

    fun setBg(isSmartForm: Boolean) {
        if (isSmartForm) {
            // The bounds check and the empty check skip the color, leaving the previous
            // background; Color.parseColor throws on a malformed value.
            if (smartFormIndex < webPages.size && webPages[smartFormIndex].webviewBgRgb.isNotEmpty()) {
                mBinding.multiWebRoot.setBackgroundColor(Color.parseColor(webPages[smartFormIndex].webviewBgRgb))
            }
            mBinding.multiWebTopImg.setImageResource(R.mipmap.smart_form_bg)
            mBinding.multiWebTopImg.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            mBinding.multiWebTopImg.setImageResource(R.drawable.origin_form_bg)
            mBinding.multiWebTopImg.scaleType = ImageView.ScaleType.FIT_START
            // The original form always gets a white background.
            mBinding.multiWebRoot.setBackgroundColor(Color.parseColor("#FFFFFF"))
        }
    }
}
