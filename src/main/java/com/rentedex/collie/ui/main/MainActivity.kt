/*
 * Runs the main chat screen: a sliding pane whose hidden side holds a paged, multi-selectable
 * chat-history list and whose main side embeds the application's preloaded web view above a bottom
 * input box. onCreate wires the views, re-parents the shared web view, loads the main URL and
 * starts the first history load. History pages arrive through mainViewModel.chatHistory, go into
 * historyChatViewModel, and reach the adapter through its uiList. Most user actions reach the page
 * as named jsEvent calls. The public setters post their view work to the main thread, and webView
 * must be assigned in onCreate before onResume or any of those setters touch it.
 */
package com.rentedex.collie.ui.main

import android.animation.ArgbEvaluator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.WebChromeClient
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.example.lib_hms_scan.HmsScanManager
import com.google.gson.Gson
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.MineActivity
import com.rentedex.collie.PurityWebActivity
import com.rentedex.collie.R
import com.rentedex.collie.SearchActivity
import com.rentedex.collie.adapter.HistoryChatAdapter
import com.rentedex.collie.bean.LoginRequestBean
import com.rentedex.collie.bean.QuickCommandBean
import com.rentedex.collie.databinding.ActivityComiMainBinding
import com.rentedex.collie.dialog.BindAccountDialog
import com.rentedex.collie.dialog.BindServerDialog
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.collie.dialog.GotPhoneFailedDialog
import com.rentedex.collie.fragment.ChatOptionsBottomSheet
import com.rentedex.collie.layout.BottomInputBox
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.model.MainViewModel
import com.rentedex.collie.plugins.SpeechPlugin
import com.rentedex.collie.service.FloatCallService
import com.rentedex.collie.util.CallerIdUtil
import com.rentedex.collie.util.ClipBoardUtil
import com.rentedex.collie.util.LoginType
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.util.SPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.collie.view.view.GifPlayMode
import com.rentedex.collie.view.view.PhoneDialogView
import com.rentedex.comi.common.AndroidBug5497Workaround
import com.rentedex.comi.common.listener.HistoryChatActionListener
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.common.viewmodel.HistoryChatViewModel
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean
import com.rentedex.comi.common.viewmodel.bean.HistoryChatItem
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.jsbridge.SystemWebView
import com.rentedex.comi.jsbridge.WebDataEmitter
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

import dagger.hilt.android.AndroidEntryPoint

import org.json.JSONObject

/**
 * Hilt activity whose generated base takes the view-binding type, so every view is reached through
 * getMBinding(). mainLayoutView is the chat side and menuLayoutView is the history menu side.
 */
@AndroidEntryPoint
class MainActivity : Hilt_MainActivity<ActivityComiMainBinding>() {
    /**
     * Assigned early in onCreate. Any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var inputBox: BottomInputBox
    /**
     * Holds the same object as BaseApplication.getInstance().preloadedWebView, which other methods
     * here call directly.
     */
    private lateinit var webView: SystemWebView
    /**
     * Null until initHistoryChat builds it. Every use goes through ?. so calls made earlier do
     * nothing.
     */
    private var historyChatAdapter: HistoryChatAdapter? = null
    private val gson = Gson()
    /**
     * While true, the first slide past 0.85 locks and closes the pane instead of opening it.
     * onPanelSlide clears it and resumeInput sets it again.
     */
    private var isInitSlidingPane = true
    private var currentPage = 1// 当前页码，从1开始
    /**
     * Set by refreshData and by the scroll listener, and cleared only when the chatHistory
     * observer fires. While it is true, scrolling never triggers another page load.
     */
    private var isLoading = false// 防止重复加载的标志位
    /**
     * Holds the inverse of mainViewModel.hasMoreData. refreshData resets it to false so that a
     * pull-to-refresh can page again.
     */
    private var isLastPage = false// 是否是最后一页
    private lateinit var cbSelectAll: CheckBox
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private var historyChatViewModel: HistoryChatViewModel? = null
    /**
     * Flipped by the auto-report button, which also tells the page. autoPlay() changes it without
     * notifying the page.
     */
    private var isAutoPlay = false
    /**
     * Built once on the first showBindServerDialog call and reused after that.
     */
    var dialog: BindServerDialog? = null
    /**
     * Derived in getCurrentUser from the user's extra JSON. It decides whether onResume checks the
     * clipboard.
     */
    var isTourist = false
    private var gotPhoneFailedDialog: GotPhoneFailedDialog? = null
    var bindAccountDialog: BindAccountDialog? = null
    /**
     * Created during field initialisation, before onCreate. It serves the bottom menu, push
     * registration and both login paths.
     */
    var model = LoginModel(this)
    /**
     * Filled once in onCreate from intent extras. noticeTouristMode shows it at most once and then
     * empties it.
     */
    private var touristTips: String = ""
    /**
     * Lazy, so ViewModelProvider is first asked for the view model on its first use in onCreate,
     * not at construction.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }
    /**
     * 成功后的回调
     */
    val loginSuccessAction
            = loginSuccessActionCallback()

    /**
     * True only during the 2000 ms window after a first back press.
     */
    private var doubleBackToExitPressedOnce = false

    // 滑动面板触摸状态
    private var pressStartTime = 0L
    /**
     * Position of the last ACTION_DOWN. ACTION_MOVE compares against it to tell a drag from a tap.
     */
    private var startX = 0f
    private var startY = 0f
    /**
     * Cleared once the finger moves more than 10 px on either axis. ACTION_UP then no longer
     * counts the touch as a tap.
     */
    private var stayedWithinClickDistance = false

    /**
     * The local "GOS" receiver registered in onCreate, unregistered in onDestroy.
     */
    private var gosReceiver: BroadcastReceiver? = null

    /**
     * Lives in the companion, so it is shared by every instance and survives activity recreation
     * within the process.
     */
    companion object {
        private const val TAG = "MainActivity"
        private const val DOUBLE_BACK_PRESS_INTERVAL = 2000
        /**
         * Set true by any drag beyond 10 px. Only a quick tap (under 200 ms, no drag) sets it back
         * to false. onPanelSlide reads it to choose between opening and closing once past 0.85.
         */
        private var slidingMove = false
    }

    /**
     * The click listeners below refer to webView, which is assigned later in this method. They
     * still work because listeners only run after onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)
        cbSelectAll = getMBinding().menuLayoutView.cbSelectAll
        swipeRefreshLayout = getMBinding().menuLayoutView.swipeRefreshLayout
        inputBox = getMBinding().mainLayoutView.btbInput
        // Each tap flips the flag and sends JSON such as {"autoPlay":true} to the page as
        // autoPlaySwitch.
        getMBinding().mainLayoutView.autoReportButton.setOnClickListener {
            isAutoPlay = !isAutoPlay
            autoPlay(isAutoPlay)
            webView.jsEvent(
                "autoPlaySwitch", "{\"autoPlay\":" + isAutoPlay + "}",
                null
            )
        }
        // Tells the page to start a new conversation, then stops any spoken report in progress.
        getMBinding().mainLayoutView.newConversationButton.setOnClickListener {
            webView.jsEvent(
                "newConversation", "",
                null
            )
            SpeechPlugin.closeReport()
        }
        getMBinding().mainLayoutView.openPanelButton.setOnClickListener { openSlidingPane() }

        // 调整 topMenuButton 位置，统一通过 RelativeLayout.LayoutParams 设置 marginTop
        val topMenuButtonParams = getMBinding().mainLayoutView.topMenuButton.layoutParams as RelativeLayout.LayoutParams
        // Moves the top menu button below the status bar.
        topMenuButtonParams.topMargin = SystemUtil.getStatusBarHeight().toInt()

        historyChatViewModel = ViewModelProvider(this).get(
            HistoryChatViewModel::class.java
        )
        // 初始化 SlidingPaneLayout
        val slidingPaneLayout = getMBinding().slidingPaneLayout
        slidingPaneLayout.setSliderFadeColor(1)
        slidingPaneLayout.setLayoutMode(ViewGroup.LAYOUT_MODE_CLIP_BOUNDS)
        // Runs after the first layout pass. It resets the content offset, makes sure the pane
        // starts closed, then fades the layout to full opacity over 1200 ms.
        slidingPaneLayout.post {
            getMBinding().mainLayoutView.rlMain.setTranslationX(0f)
            slidingPaneLayout.closePane()
            slidingPaneLayout.animate().alpha(1f).setDuration(1200).start()
        }

        // 设置菜单宽度
        val menuParams = getMBinding().menuLayoutView.comiMenu.layoutParams
        // The menu takes 85% of the screen width, for example 918 px on a 1080 px screen. This
        // matches the 0.85 limit used in onPanelSlide.
        menuParams.width = (SystemUtil.getScreenWidthPx(this) * 0.85).toInt()
        val llAboveParams = getMBinding().menuLayoutView.llAbove.layoutParams
        val llAboveParametersMargin = llAboveParams as ViewGroup.MarginLayoutParams
        llAboveParametersMargin.topMargin = SystemUtil.getStatusBarHeight().toInt()
        // For example, 1080 px times 0.144 is 155.52, which truncates to a 155 px left margin.
        llAboveParametersMargin.leftMargin = ((SystemUtil.getScreenWidthPx(this) * 0.144).toInt())

        // 用户信息点击
        getMBinding().menuLayoutView.userInfoLayout.setOnClickListener { _ ->
            startActivity(
                Intent(
                    this,
                    MineActivity::class.java
                )
            )
            // The pane is closed after MineActivity is started, so the menu is shut when the user
            // comes back.
            getMBinding().slidingPaneLayout.closePane()
        }
        getMBinding().menuLayoutView.llAgents.setOnClickListener { _ ->
            getMBinding().slidingPaneLayout.closePane()
            val intent = Intent(this, PurityWebActivity::class.java)
            // Opens the agents page in PurityWebActivity, built with a null context argument.
            intent.putExtra("url", UrlConfigManager.getFullUrl("agents",null))
            startActivity(intent)
        }


        // Tapping anywhere on the main content flips the pane between open and closed.
        getMBinding().mainLayoutView.rlMain.setOnClickListener { _ -> toggleDetailPane() }

        // 设置 GIF
        getMBinding().mainLayoutView.comiLogoIv.setGifResource(
            R.raw.header_single,
            GifPlayMode.ONCE
        )

        // Also shows any showMessage extra from the launching intent as a toast.
        initSlidingView()
        inputBox.setActivityCallBack(this)
        // 加载 WebView
        webView = BaseApplication.getInstance().preloadedWebView
        // A view can have only one parent. The preloaded view may still sit in an earlier
        // container, and addView below would throw IllegalStateException if it did.
        if (webView.parent != null) {
            (webView.parent as ViewGroup).removeView(webView)
        }
        // The "server" preference remembers the last main URL loaded. When the URL changes, the
        // whole cache, disk files included, is cleared so nothing from the previous server is
        // reused.
        val sp = getSharedPreferences("server", MODE_PRIVATE)
        val url = UrlConfigManager.getFullUrl("main",this)
        if (url != sp.getString("server", "")) {
            webView.clearCache(true)
        }
        // The bridge is set up before the load starts. The empty WebChromeClient replaces any
        // client left over from earlier use with default behaviour.
        webView.initBridge(this)
        webView.webChromeClient = object : WebChromeClient() {}
        webView.loadUrl(url)

        // Saved only after loadUrl, so the next launch compares against this URL.
        sp.edit().putString("server",url).apply()

        // Attached only after it has been detached from any old parent above.
        getMBinding().mainLayoutView.webWebviewLl.addView(webView)

        // These calls are asynchronous. initHistoryChat ends by calling refreshData, which starts
        // the first history page.
        getCurrentUser()
        getConfig()
        SystemUtil.setBottomMarginForNavigation(inputBox, 2)
        SystemUtil.setBottomMarginForNavigation(webView, 2)
        initHistoryChat()

        // Cancel leaves multi-select mode through exitMultiSelect.
        getMBinding().menuLayoutView.btnCancel.setOnClickListener { exitMultiSelect() }
        // Acts as a toggle: if every item is already selected it clears the selection, otherwise
        // it selects all. The button label and count are refreshed either way.
        cbSelectAll.setOnClickListener {
            val adapter = historyChatAdapter ?: return@setOnClickListener
            if (adapter.isAllSelected()) {
                adapter.clearSelection()
            } else {
                adapter.selectAll()
            }
            updateDelBtnNum()
        }
        // This runs after initHistoryChat, so it is the listener btnDelete ends up with. It opens
        // the confirmation dialog for the selected ids.
        getMBinding().menuLayoutView.btnDelete.setOnClickListener {
            deleteChatItem(historyChatAdapter?.getSelectedMessageIds()?.toMutableList<String?>())
            updateDelBtnNum()
        }

        // The top tag sends backToDashboard to the page.
        getMBinding().mainLayoutView.comiTopTag.setOnClickListener {
            webView.jsEvent(
                "backToDashboard", "",
                null
            )
        }
        val lbm = LocalBroadcastManager.getInstance(this)
        // A local "GOS" broadcast opens the input box's GOS state. onResume closes it again.
        val receiver: BroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                inputBox.openCloseGos (true)
            }
        }
        // 注册接收器
        val filter = IntentFilter()
        filter.addAction("GOS")
        lbm.registerReceiver(receiver, filter)
        gosReceiver = receiver


        //剩余次数提示
        var experienceTimes = intent.getIntExtra("experienceTimes", -1)
        var totalExperienceTimes = intent.getIntExtra("totalExperienceTimes", -1)
        if(experienceTimes != -1){
            if(experienceTimes != 0){
                if(experienceTimes >= totalExperienceTimes){
                    touristTips = "进入体验模式，恭喜您获得"+experienceTimes+"次问答机会"
                }else{
                    touristTips = "您还剩"+experienceTimes+"次体验问答机会"
                }
            }else{
                touristTips = ""
            }
        }else{
            touristTips = ""
        }

        //底部菜单
        model.getBottomMenu { list ->
            inputBox.setBottomMenu(list)
        }


        // Starts the caller-ID service only when its checks pass.
        startServiceNotification()


        // Each emitted page hides the loading footer and toggles the empty view. It then stops the
        // refresh spinner, pushes the list into historyChatViewModel, clears isLoading and
        // re-highlights the cached session. If select-all is checked, newly loaded items are added
        // to the selection so it stays complete.
        mainViewModel.chatHistory.observe(this){list ->
            historyChatViewModel?.showLoadingFooter(false)
            if(list.isNullOrEmpty()){
                getMBinding().menuLayoutView.noChat.visibility = View.VISIBLE
                getMBinding().menuLayoutView.historyChat.visibility = View.GONE
            }else{
                getMBinding().menuLayoutView.noChat.visibility = View.GONE
                getMBinding().menuLayoutView.historyChat.visibility = View.VISIBLE
            }

            swipeRefreshLayout.isRefreshing = false
            historyChatViewModel?.updateData(list!!)
            isLoading = false
            val cacheData = getCache("historySessionId")
            if(!TextUtils.isEmpty(cacheData)){
                historyChatViewModel?.highlightById(cacheData!!)
            }

            if (cbSelectAll.isChecked) {
                historyChatAdapter?.selectAddList(list!!)
                updateDelBtnNum()
            }
        }

        // Drives isLastPage, which the scroll listener uses to stop paging.
        mainViewModel.hasMoreData.observe(this){hasMoreData ->
            isLastPage = !hasMoreData
        }
    }





    /**
     * Always hides the top menu button. Background mode 2 is chosen for true and 1 for false, all
     * posted to the UI thread.
     */
    fun setDashBoardStatus(state: Boolean) {
        runOnUiThread(Runnable {
            getMBinding().mainLayoutView.topMenuButton.visibility = View.GONE
            getMBinding().mainLayoutView.btbInput.switchAudioListeningBg(if (state) 2 else 1)
        })
    }

    /**
     * Only sets the flag. The button handler in onCreate is the path that also informs the page.
     */
    fun autoPlay(autoPlay: Boolean) {
        isAutoPlay = autoPlay
    }

    /**
     * Hands the bridge callback to the input box, which reports input back through it.
     */
    fun registerInputCallback(callbackContext: JSBridge.CallbackContext?) {
        inputBox.inputCallback = callbackContext
    }

    /**
     * Turns the pane's slide offset into overlay, rounding, alpha and menu-position effects. It
     * also records touch gestures so a drag can be told from a tap.
     */
    private fun initSlidingView() {
        getMBinding().slidingPaneLayout.setPanelSlideListener(object : SlidingPaneLayout.PanelSlideListener {
            // slideOffset runs from 0 (closed) to 1 (open). At 0 it leaves multi-select and hides
            // the overlay. The first move away from 0 hides the keyboard and shows the overlay.
            override fun onPanelSlide(panel: View, slideOffset: Float) {
                if (slideOffset == 0f) {
                    exitMultiSelect()
                }
                if (slideOffset > 0 && getMBinding().mainLayoutView.overlayView.getVisibility() != View.VISIBLE) {
                    toggleKeyboard(this@MainActivity, inputBox)
                    getMBinding().mainLayoutView.overlayView.setVisibility(View.VISIBLE)
                } else if (slideOffset == 0f) {
                    getMBinding().mainLayoutView.overlayView.setVisibility(View.GONE)
                }
                // The overlay color moves from transparent toward the fixed tint as the offset
                // grows. At 0.5 it is halfway in every channel, alpha included.
                val toColor = Color.parseColor("#73000000")
                val transparentColor = Color.TRANSPARENT
                val color = ArgbEvaluator().evaluate(slideOffset, transparentColor, toColor) as Int
                // The corner radius grows from 0 to 30 dp. For example, an offset of 0.5 gives 15
                // dp, converted to pixels for the current display density and applied to both the
                // overlay and the card.
                val defaultRadius = 30f
                val dynamicRadius = defaultRadius * slideOffset
                val radius = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    dynamicRadius, resources.displayMetrics
                )

                // 设置 GradientDrawable
                val gradientDrawable = GradientDrawable().apply {
                    setColor(color)
                    cornerRadius = radius
                }

                // 设置到 overlayView 的背景
                getMBinding().mainLayoutView.overlayView.setBackground(gradientDrawable)
                getMBinding().mainLayoutView.cardViewContainer.radius = radius

                // 用于菜单位移和透明度的偏移量，拖动打开时限制为 0.85
                var menuOffset = slideOffset
                // Past 0.85, the initial state or a non-drag open locks and closes the pane. A
                // drag re-opens it unlocked and holds the visual offset at 0.85. At or below 0.85
                // the pane is always unlocked.
                if (slideOffset > 0.85f) {
                    if (isInitSlidingPane) {
                        getMBinding().slidingPaneLayout.isLocked = true
                        getMBinding().slidingPaneLayout.closePane()
                        isInitSlidingPane = false
                    } else {
                        if (slidingMove) {
                            getMBinding().slidingPaneLayout.isLocked = false
                            getMBinding().slidingPaneLayout.openPane()
                            menuOffset = 0.85f
                        } else {
                            getMBinding().slidingPaneLayout.isLocked = true
                            getMBinding().slidingPaneLayout.closePane()
                            isInitSlidingPane = false
                        }
                    }
                } else {
                    getMBinding().slidingPaneLayout.isLocked = false
                }
                // 打开菜单 关闭内容页面隐藏输入框
                getMBinding().mainLayoutView.webWebviewLl.setAlpha(1 - menuOffset)
                inputBox.setAlpha(1 - menuOffset)
                var comiLayoutTranslationX =
                    (SystemUtil.getScreenWidthPx(this@MainActivity) * (menuOffset - 1))
                getMBinding().menuLayoutView.comiMenu.setTranslationX(comiLayoutTranslationX)
            }

            override fun onPanelOpened(panel: View) {}
            // Makes sure the overlay is gone even if no slide callback arrived at exactly 0.
            override fun onPanelClosed(panel: View) {
                getMBinding().mainLayoutView.overlayView.setVisibility(View.GONE)
            }
        })

        // Every branch returns false, so touches still reach the SlidingPaneLayout. This listener
        // only classifies the gesture.
        getMBinding().slidingPaneLayout.setOnTouchListener(View.OnTouchListener { v, event ->
            when (event.getAction()) {
                MotionEvent.ACTION_DOWN -> {
                    pressStartTime = System.currentTimeMillis()
                    stayedWithinClickDistance = true
                    startX = event.getX()
                    startY = event.getY()
                    return@OnTouchListener false
                }

                MotionEvent.ACTION_MOVE -> {
                    val dx: Float = Math.abs(event.getX() - startX)
                    val dy: Float = Math.abs(event.getY() - startY)
                    // A move of more than 10 px on either axis counts as a drag.
                    if (dx > 10 || dy > 10) {
                        slidingMove = true
                        stayedWithinClickDistance = false
                    }
                    return@OnTouchListener false
                }

                MotionEvent.ACTION_UP -> {
                    // A touch shorter than 200 ms that never moved more than 10 px counts as a tap
                    // and clears slidingMove.
                    if ((System.currentTimeMillis() - pressStartTime < 200) && stayedWithinClickDistance) {
                        slidingMove = false
                    }
                    return@OnTouchListener false
                }
            }
            false
        })

        // 显示传入的提示消息
        val showMessage = intent.getStringExtra("showMessage")
        if (showMessage != null)
            ToastUtil.showToast(showMessage)
    }


    /**
     * Switches the input box to input type 0.
     */
    override fun startAudioInput() {
        inputBox.setInputType(0)
    }

    /**
     * Runs the base behaviour first, then closes the input box's audio input.
     */
    override fun closeAudioInput() {
        super.closeAudioInput()
        inputBox.closeAudioInput()
    }



    //region 历史记录

    // 删除成功的回调方法
    internal fun onDeleteSuccess(deletedIds: List<String?>) {
        // The UI work is queued first. The web notification below is built from the adapter's
        // current list by matching the deleted ids.
        runOnUiThread { // 显示删除成功提示
            ToastUtil.showToast(R.string.history_chat_delete_success)

            if (cbSelectAll.isChecked) cbSelectAll.isChecked = false

            // 刷新列表
            refreshData()

            // 清除选择状态
            historyChatAdapter?.clearSelection()

            updateDelBtnNum()

        }
        // Only ChatItem entries whose id was deleted are kept. Each one is copied through
        // HistoryChatBean.from before being changed.
        val currentList = historyChatAdapter?.currentList ?: emptyList()
        val selectedBeans = currentList.mapNotNull {
            if (it is HistoryChatItem.ChatItem) {
                val bean = it.bean
                if (deletedIds.contains(bean.id)) {
                    return@mapNotNull bean
                }
            }
            null
        }.map { bean ->
            HistoryChatBean.from(bean)
        }

        // Each deleted item goes to the page as sendHistoryItemData with action "delete".
        runOnUiThread { // 通知Web端删除
            selectedBeans.forEach { item ->
                item.action = "delete"
                BaseApplication.getInstance().preloadedWebView.jsEvent(
                    "sendHistoryItemData", gson.toJson(item),
                    null
                )
            }
        }
    }

    /**
     * On success it rebuilds the list from ChatItem entries, replacing only the matching bean with
     * a copy carrying the new name. The list goes through historyChatViewModel and reaches the
     * adapter via uiList. On failure it shows a toast.
     */
    private fun editChatTitle(id: String, title: String) {
        mainViewModel.editChatHistoryTitle(id, title) { result ->
            if (result) {
                val updatedList = historyChatAdapter?.currentList?.filterIsInstance<HistoryChatItem.ChatItem>()?.map {
                    if (it.bean.id == id) {
                        HistoryChatBean.from(it.bean).apply { name = title }
                    } else {
                        it.bean
                    }
                } ?: emptyList()
                historyChatViewModel?.updateData(updatedList)
            } else {
                ToastUtil.showToast("编辑失败")
            }
        }
    }


    /**
     * Returns silently if the adapter, its list or the id is missing. Otherwise it opens the
     * bottom sheet pre-filled with the current name and passes the new title to editChatTitle.
     */
    private fun editChatItem(id: String) {
        val adapter = historyChatAdapter ?: return
        val list = adapter.currentList ?: return
        val bean = list.filterIsInstance<HistoryChatItem.ChatItem>()
            .map { it.bean }
            .firstOrNull { it.id == id } ?: return

        ChatOptionsBottomSheet.showDialog(
            bean.name,
            this
        ) { newTitle ->
            editChatTitle(id, newTitle )
        }.show()
    }


    /**
     * A null or empty list does nothing. The dialog shows the count, and deletion only starts from
     * the right button.
     */
    private fun deleteChatItem(ids: MutableList<String?>?) {
        if (ids.isNullOrEmpty() || ids.isEmpty()) return

        val dialog = CommonDialog(
            this,
            getString(R.string.chat_delete_toast, ids.size.toString()),
            ""
        )
        dialog.setRightText(getString(R.string.history_chat_delete))
            .setRightTextColor(Color.parseColor("#FF4F4B"))
            .setLeftTextColor(Color.parseColor("#4379FF"))
            .setRightClick {
                mainViewModel.deleteMultiChatHistory(ids.filterNotNull(), deleteHistoryCallback(this, ids))
            }.show()
    }

    /**
     * Turns on the spinner, resets paging and sets isLoading so that scrolling cannot start a
     * second load. true here and false in loadMoreData separate a first-page request from a
     * next-page request.
     */
    private fun refreshData() {
        swipeRefreshLayout.isRefreshing = true
        currentPage = 1
        isLastPage = false
        isLoading = true
        mainViewModel.getChatHistory("", true)
    }

    // 加载更多数据
    private fun loadMoreData() {
        historyChatViewModel?.showLoadingFooter(true)
        mainViewModel.getChatHistory("", false)
    }

    /**
     * Builds the adapter and its action handlers, attaches the list, and wires refresh, paging and
     * highlighting, then starts the first load.
     */
    private fun initHistoryChat() {
        historyChatAdapter = HistoryChatAdapter(object : HistoryChatActionListener {

            // Long-press and its cancel both pass the id to the same view-model call.
            override fun onLongClick(id: String) {
                historyChatViewModel?.longClickHighlightById(id)
            }

            override fun onEditTitle(id: String) {
                editChatItem(id)
            }

            override fun onCancelLongClick(id: String) {
                historyChatViewModel?.longClickHighlightById(id)
            }

            // A single delete is wrapped in a one-item list and goes through the same confirmation
            // as a bulk delete.
            override fun onDeleteItem(id: String) {
                val deletedIds: MutableList<String?> = ArrayList<String?>()
                deletedIds.add(id)
                deleteChatItem(deletedIds)
                updateDelBtnNum()
            }

            override fun onDeleteItems(ids: MutableList<String?>) {

            }

            // Enters multi-select mode: it shows the bottom bar, refreshes the count and enables
            // selection in the adapter.
            override fun onSelectAll() {
                getMBinding().menuLayoutView.bottomSelectionBar.visibility = View.VISIBLE
                // 调用方法更新选中数量和按钮状态
                this@MainActivity.updateDelBtnNum()
                historyChatAdapter?.enableMultiSelect(true)
            }

            // When the selection bar is visible, a tap toggles selection. Otherwise superFlag "1"
            // opens the session in the embedded page and closes the pane. Any other value opens
            // InputWebActivity.
            override fun onClickItem(bean: HistoryChatBean) {


                if (getMBinding().menuLayoutView.bottomSelectionBar.visibility == View.VISIBLE) {
                    historyChatAdapter?.toggleSelection(bean.id)
                    updateDelBtnNum()
                    checkSelectAll()
                } else {
                    if ("1" == bean.superFlag) {
                        bean.action = "open"
                        BaseApplication.getInstance().preloadedWebView.jsEvent(
                            "sendHistoryItemData", gson.toJson(bean),
                            null
                        )
                        getMBinding().slidingPaneLayout.closePane()
                    } else {
                        //单体
                        val intent = Intent(
                            this@MainActivity,
                            InputWebActivity::class.java
                        )
                        // For example, assistantId a, id s and superFlag 0 give the main URL
                        // followed by ?assistantId=a&historySessionId=s&isSingle=0 and the fixed
                        // flags.
                        val url = UrlConfigManager.getFullUrl("main",this@MainActivity) +
                                "?assistantId=" + bean.assistantId +
                                "&historySessionId=" + bean.id +
                                "&isSingle=" + bean.superFlag +
                                "&isNewView=1&fromHistory=true&openType=input&newBackground=1"
                        // The page receives clearComi with the bean before the new activity
                        // starts.
                        BaseApplication.getInstance().preloadedWebView.jsEvent("clearComi", gson.toJson(bean),
                            null)
                        intent.putExtra("url", url)
                        startActivity(intent)
                    }
                }
            }
        })

        // 在创建Adapter后设置回调
        historyChatAdapter?.setClickListener(object : HistoryChatAdapter.OnChatItemCheckedListener {
            override fun onItemChecked(itemId: String) {
                // 当勾选状态改变时更新按钮
                this@MainActivity.updateDelBtnNum()
                this@MainActivity.checkSelectAll()
            }
        })


        // 设置 RecyclerView
        val layoutManager = LinearLayoutManager(this)
        getMBinding().menuLayoutView.recyclerView.setLayoutManager(layoutManager)
        getMBinding().menuLayoutView.recyclerView.setAdapter(historyChatAdapter)

        // 禁用 RecyclerView 默认的闪烁动画
        getMBinding().menuLayoutView.recyclerView.setItemAnimator(null)

        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener {
            refreshData()
        })

        // 设置滚动监听
        getMBinding().menuLayoutView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Only downward scrolls count. Loading is skipped while a load is running or the last
            // page is reached. canScrollVertically(1) being false means the list is already at the
            // bottom.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dy <= 0) return
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                if (!isLoading  && !isLastPage) {
                    if (!recyclerView.canScrollVertically(1)) {
                        val visibleItemCount = layoutManager.getChildCount()
                        val totalItemCount = layoutManager.getItemCount()
                        val firstVisibleItemPosition =
                            layoutManager.findFirstVisibleItemPosition()
                        // For example, 10 visible items starting at position 40 in a 52-item list
                        // gives 50 ≥ 50, so the next page loads.
                        if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - 2) {
                            Log.e(TAG, "加载更多")
                            isLoading = true
                            loadMoreData()
                        }
                    }
                }
            }
        })

        // 初始加载数据
        refreshData()

        // The only path that puts rows into the adapter.
        historyChatViewModel?.uiList?.observe(this){list ->
            historyChatAdapter?.submitList(list)
        }

        // Any change to the activity's cache re-runs the highlight of the cached session id.
        activitySelfViewModel.cacheData.observe(this){map ->
            highlightById()
        }

        //删除
        getMBinding().menuLayoutView.btnDelete.setOnClickListener { v ->
            historyChatViewModel?.deleteSelected()
        }

        // 设置搜索
        getMBinding().menuLayoutView.llSearch.setOnClickListener { v ->
            startActivity(Intent(this, SearchActivity::class.java))
        }
    }


    /**
     * Highlights the session id stored under historySessionId, if there is one.
     */
    private fun highlightById(){
        // 在刷新完成后处理缓存ID
        val pendingId = getCache("historySessionId")
        if (!TextUtils.isEmpty(pendingId)) {
            historyChatViewModel?.highlightById(pendingId!!)
        }

    }
    //endregion




    //检查来电识别是否开启且权限齐全，不满足不做任何处理
    private fun startServiceNotification() {
        // Starts the foreground service only when caller ID is enabled and every permission is
        // granted.
        val flag = CallerIdUtil.isCallerIdEnabled(this)
        val hasAllPermissions = CallerIdUtil.hasAllPermissions(this)
        if (flag && hasAllPermissions) {
            ContextCompat.startForegroundService(this, Intent(this, FloatCallService::class.java))
        }
    }

    /**
     * 切换滑动面板状态
     */
    private fun toggleDetailPane() {
        if (getMBinding().slidingPaneLayout.isOpen()) {
            getMBinding().slidingPaneLayout.closePane()
        } else {
            getMBinding().slidingPaneLayout.openPane()
        }
    }

    /**
     * The first press arms the flag and shows a toast, and the flag resets after 2000 ms. A second
     * press inside that window runs the normal back handling and then SystemUtil.finishApp.
     */
    override fun onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
            SystemUtil.finishApp(this)
            return
        }

        doubleBackToExitPressedOnce = true
        ToastUtil.showToast("再按一次退出应用")
        Handler().postDelayed({ doubleBackToExitPressedOnce = false }, 2000)
    }

    /**
     * 恢复输入
     */
    fun resumeInput() {
        // Re-arms isInitSlidingPane, so the next slide past 0.85 closes the pane again. The input
        // box is resumed on the main looper.
        val mainHandler = Handler(Looper.getMainLooper())
        isInitSlidingPane = true
        mainHandler.post { inputBox.resumeInput(false) }
    }

    /**
     * 禁用输入
     */
    fun displayInput() {
        // Disables the input box on the UI thread.
        runOnUiThread(Runnable { inputBox.disableInput() })
    }

    /**
     * Forwards the state string to the input box on the UI thread.
     */
    fun setInputState(state: String) {
        runOnUiThread(Runnable { inputBox.updateInputState(state) })
    }

    /**
     * 关闭语音输入
     */
    fun initInput() {
        // Closes audio input on the UI thread.
        runOnUiThread(Runnable { inputBox.closeAudioInput() })
    }

    /**
     * 设置输入框显示状态
     */
    fun displayInput(isShow: Boolean) {
        // GONE removes the box from layout entirely. VISIBLE brings it back.
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post(object : Runnable {
            override fun run() {
                if (isShow) {
                    inputBox.setVisibility(View.VISIBLE)
                } else {
                    inputBox.setVisibility(View.GONE)
                }
            }
        })
    }

    /**
     * The flag is passed through unchanged to the input box.
     */
    fun clearInputInfo(isAssist: Boolean) {
        runOnUiThread(Runnable { inputBox.clearInputInfo(isAssist) })
    }

    /**
     * 显示服务器绑定弹框
     */
    fun showBindServerDialog() {
        // The dialog is created only once, and its completion always starts phone-number
        // retrieval.
        if (dialog == null) {
            dialog = BindServerDialog(this)
            dialog?.let { 
                it.replaceUrlDelay(true)
                it.onComplete = {
                    openGenPhone()
                }
            }
        }
        dialog?.show()
    }

    /**
     * 获取手机号功能
     */
    fun openGenPhone() {
        // Shows a loading indicator, then waits on two callbacks. A true flag covers the input
        // box. The token callback either shows the retry dialog (for an empty token) or logs in by
        // mobile token against the default server.
        LoadingUtil.getInstance().showLoading(this, "请求中...")
        PhoneDialogView.start(this, { flag: Boolean ->
            if (flag) {
                inputBox.displayCover(true)
            }
        }, { token ->
            //若token为空则为请求手机号异常
            if (token.isEmpty()) {
                // The failure dialog is created once, and its retry button calls reGetPhoneAction.
                if (gotPhoneFailedDialog == null) {
                    gotPhoneFailedDialog = GotPhoneFailedDialog(this)
                    gotPhoneFailedDialog?.setOnReGetPhone  {
                        reGetPhoneAction(this).invoke()
                    }
                }
                gotPhoneFailedDialog?.show()
            } else {
                val loginRequestBean = LoginRequestBean(token, LoginType.MOBILE.type)
                loginRequestBean.successMessage = "已确认企业账号信息,您可以正常使用CoMi"
                val defaultServerInfo = ServerInfoManager.getDefaultServerInfo()
                model.login(defaultServerInfo?.fullUrl.toString(),
                    loginRequestBean, true, true,
                    loginSuccessAction, genPhoneLoginCallback(
                        this,
                        token
                    )
                )
            }
            true
        }
        )
    }

    /**
     * The completion callback is bound to the token given when the dialog is first created. Later
     * calls only show the existing dialog.
     */
    fun openAccountBindDialog(token: String) {
        if (bindAccountDialog == null) {
            bindAccountDialog = BindAccountDialog(this)
             bindAccountDialog?.let{
                 it.onComplete = completeCallback(token,this)
                 // A username check against the default server runs only for a non-empty name.
                 it.onCheckUserName = {
                     if (!TextUtils.isEmpty(it)) {
                         val defaultServerInfo = ServerInfoManager.getDefaultServerInfo()
                         model.checkNeedAuthCode(defaultServerInfo?.fullUrl.toString(), it,
                             checkUserNameCallback(this)
                         )
                     }
                 }
             }
        }
        bindAccountDialog?.show()
    }

    /**
     * Every return shows any pending tourist tip, including the return from notification settings.
     * Result codes are checked before the scan request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        noticeTouristMode()
        if (resultCode == 10001) {
            val jsonStr =
                if (data != null) data.getStringExtra("result_data_key") else null
            if (!TextUtils.isEmpty(jsonStr)) {
                var quickCmdBean = gson.fromJson<QuickCommandBean?>(
                    jsonStr,
                    QuickCommandBean::class.java
                )
                // The current assistant from the input box replaces the command's own, and its
                // introduce text is blanked before the command is sent as quickOptClickItem.
                if (inputBox.assistBean != null && quickCmdBean != null) {
                    quickCmdBean.assist = inputBox.assistBean
                }
                if (quickCmdBean != null && quickCmdBean.assist != null) {
                    quickCmdBean.assist!!.introduce = ""
                }
                val quickCmdJson = gson.toJson(quickCmdBean)
                BaseApplication.getInstance().preloadedWebView.jsEvent(
                    "quickOptClickItem", quickCmdJson!!,
                    null
                )
            }
        } else if (resultCode == 10002) {
            // Sends {"sessionId": id} to the page as onCallEnded when an id is present. The input
            // box is cleared regardless.
            val sessionId =
                if (data != null) data.getStringExtra("result_data_key") else null
            if (!sessionId.isNullOrEmpty()) {
                val params: MutableMap<String?, String?> = HashMap<String?, String?>()
                params.put("sessionId", sessionId)
                BaseApplication.getInstance().preloadedWebView.jsEvent(
                    "onCallEnded", gson.toJson(params),
                    null
                )
            }
            inputBox.clearInputInfo(true)
        } else if (data != null && requestCode == 1) {
            // The scan result must contain "url". It is read as a JSON map, and login only
            // proceeds when both url and seed are present: the URL is saved first, then a QR login
            // runs against the default server.
            val obj = HmsScanManager.getBackData(data)
            //obj是qrcode的内容,自行解析
            if (!TextUtils.isEmpty(obj)) {
                if (obj!!.contains("url")) {
                    val jsonParams = try {
                        Gson().fromJson(obj, MutableMap::class.java) as MutableMap<String?, Any?>
                    } catch (e: Exception) {
                        null
                    }
                    val qrCodeUrl = jsonParams?.get("url") as? String
                    val token = jsonParams?.get("seed") as? String
                    if (qrCodeUrl != null && token != null) {
                        ServerInfoManager.tryToSaveUrl(qrCodeUrl)

                        val loginRequestBean =
                            LoginRequestBean.getQrLoginBean(token)
                        loginRequestBean.successMessage = "已确认企业账号信息,您可以正常使用CoMi"
                       val defaultServerInfo = ServerInfoManager.getDefaultServerInfo()

                        model.login(defaultServerInfo?.fullUrl.toString(),
                            loginRequestBean, true, true,
                            loginSuccessAction,
                            callbackResult(this)
                        )
                    }
                } else {
                    ToastUtil.showToast(R.string.qr_code_invalid)
                }
            }
        }
    }

    /**
     * On every return to the foreground it removes the cover, closes GOS and tells the page it has
     * reappeared. Tourists also get a clipboard check 500 ms later.
     */
    override fun onResume() {
        super.onResume()

        inputBox.displayCover(false)
        inputBox.openCloseGos ( false)
        webView.jsEvent(
            "pageReappear", "",
            null
        )

        if (isTourist) {
            Handler().postDelayed(
                {
                    ClipBoardUtil.checkClipboard(
                        this@MainActivity,
                        clipboardCheckCallback(this@MainActivity)
                    )
                }, 500
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Tells the page the app has gone to the background.
        BaseApplication.getInstance().preloadedWebView.jsEvent("appResignActive", "",
            null)
    }

    /**
     * A resId of -1 or an empty rgb leaves that background unchanged. Color.parseColor throws
     * IllegalArgumentException on a malformed string.
     */
    fun setMainBg(resId: Int, rgb: String) {
        runOnUiThread(Runnable {
            if (-1 != resId) {
                getMBinding().mainLayoutView.webWebviewLl.setBackgroundResource(resId)
            }

            if (!TextUtils.isEmpty(rgb)) {
                getMBinding().mainLayoutView.rlMain.setBackgroundColor(Color.parseColor(rgb))
            }
        })
    }

    /**
     * Opening from this path also stops speech and reloads the history from page 1.
     */
    fun openSlidingPane() {
        getMBinding().slidingPaneLayout.openPane()
        SpeechPlugin.closeReport()
        refreshData()
    }

    /**
     * A locked pane cannot be slid open or closed by the user.
     */
    fun setSlidingLayoutLock(lock: Boolean) {
        getMBinding().slidingPaneLayout.isLocked = lock
    }

    /**
     * Runs on the UI thread and ignores a null user. Push registration needs both a user id and a
     * push id. The tourist flag comes from the extra JSON, where optInt gives 0 when the key is
     * absent. Tourists get a binding prompt; other users get the notification check instead.
     */
    private fun getCurrentUser() {
        mainViewModel.getCurrentUserInfo { info ->
            runOnUiThread {
                info?.let {
                    val userId = it.id
                    BaseApplication.getInstance().setUserId(userId)
                    val pushId = BaseApplication.getInstance().pushId
                    if (userId.isNotEmpty() && pushId != null && pushId.isNotEmpty()) {
                        model.registerPush(userId, pushId)
                    }
                    val extra: String? = it.extra
                    if (extra != null && extra.isNotEmpty()) {
                        val jsonObject = JSONObject(extra)
                        val tourist: Int = jsonObject.optInt("tourist")
                        isTourist = (tourist == 1)
                    } else {
                        isTourist = false
                    }
                    SPUtil(this).put("isGuestMode", isTourist)
                    inputBox.showGuestMode(isTourist)
                    getMBinding().menuLayoutView.userName.text = it.nickname
                    // The avatar URL is the base URL followed by the user's avatar path, cropped
                    // to a circle.
                    Glide.with(this)
                        .load(UrlConfigManager.getBaseUrl() + it.avatarUrl)
                        .transform(CircleCrop())  // 应用圆形裁切变换
                        .into(getMBinding().menuLayoutView.userAvatar)

                    if (isTourist) {
                        CommonDialog(
                            this,
                            "您即将进入体验模式，为避免遗漏重要通知，请绑定企业服务",
                            ""
                        )
                            .setLeftText("留在体验模式")
                            .setRightText("去绑定")
                            .setRightClick(goBindCallback(
                                this
                            ))
                            .onDismiss(dismissCallback(
                                this
                            ))
                            .show()
                    } else {
                       noticeUserOpenPushToggle()
                    }
                }
            }
        }

    }

    /**
     * Speech recognition is set up only after the config has loaded.
     */
    private fun getConfig() {
        mainViewModel.getConfig {
            initAsr()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Delegates permission results to PermissionUtil together with a callback tied to this
        // request code.
        PermissionUtil.onRequestPermissionsResult(
            this, requestCode, permissions,
            grantResults,
            permissionResultCallback(
                requestCode, this
            )
        )
    }

    /**
     * Speech is released before the base teardown, and the input box's repeating task is stopped
     * after it.
     */
    override fun onDestroy() {
        SpeechPlugin.speech?.release()
        gosReceiver?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
        gosReceiver = null
        super.onDestroy()
        inputBox.stopRepeatingTask()
    }

    /**
     * Only ever hides the keyboard, and only when an input method is currently accepting text.
     */
    private fun toggleKeyboard(context: Context, targetView: View) {
        val imm = context.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        //隐藏键盘
        if (imm.isAcceptingText()) {
            imm.hideSoftInputFromWindow(targetView.getWindowToken(), 0)
        }
    }

    /**
     * Leaves multi-select completely: it hides the bar, clears and disables selection, unchecks
     * select-all and resets the delete label.
     */
    private fun exitMultiSelect() {
        getMBinding().menuLayoutView.bottomSelectionBar.visibility = View.GONE
        historyChatAdapter?.clearSelection()
        historyChatAdapter?.enableMultiSelect(false)
        cbSelectAll.setSelected(false)
        cbSelectAll.isChecked = false
        updateDelBtnNum()
    }

    /**
     * Zero selected gives a disabled button at half opacity with the plain label. For example, 3
     * selected gives an enabled button whose label shows the count in parentheses.
     */
    private fun updateDelBtnNum() {
        // 获取选中项的数量
        val selectedCount = historyChatAdapter?.getSelectedMessageIds()?.size ?: 0
        val selectedCountText = if (selectedCount > 0) selectedCount.toString() else ""

        // 更新删除按钮的文本和状态
        val deleteButton: TextView = getMBinding().menuLayoutView.btnDelete
        if (TextUtils.isEmpty(selectedCountText)) {
            deleteButton.setText(R.string.history_chat_delete)
            deleteButton.setEnabled(false)
            deleteButton.setAlpha(0.5f)
        } else {
            deleteButton.setEnabled(true)
            deleteButton.setAlpha(1.0f)
            deleteButton.setText("删除 (" + selectedCountText + ")")
        }
    }

    /**
     * Reports the input box's bottom margin.
     */
    fun getWindowMarginBottom(): Int { //获取窗口底部边距
        return inputBox.getBottomMargin()
    }



    /**
     * 检查列表项是否全部选中，更新全选checkbox状态
     */
    private fun checkSelectAll() {
        // 检查当前选中项数量是否等于总数量
        val adapter = historyChatAdapter
        if (adapter != null && adapter.isAllSelected()) {
            if (!cbSelectAll.isChecked) {
                cbSelectAll.isChecked = true
            }
        } else {
            cbSelectAll.isChecked = false
        }
    }
    /**
     * Does nothing when no speech instance exists.
     */
    fun stopSpeech() {
        val speech = SpeechPlugin.speech
        speech?.stopSpeaking()
    }

    /**
     * Turns the input box's voice animation on or off.
     */
    fun enableAnimation(enable: Boolean) {
        inputBox.setShowVoiceAnimation(enable)
    }

    /**
     * Registers the shared web view under the uuid, then closes audio input.
     */
    fun registerWebView(uuid: String) {
        WebDataEmitter.registerWebView(uuid, webView)
        inputBox.closeAudioInput()
    }

    /**
     * One-shot: the tip is cleared after it is shown, so later calls show nothing.
     */
    fun noticeTouristMode(){
        if(touristTips.length > 0){
            ToastUtil.showToast(touristTips)
            touristTips = ""
        }
    }

    /**
     * With notifications off, the permission dialog comes first. Otherwise the tourist tip is
     * shown straight away.
     */
    fun noticeUserOpenPushToggle() {
        //如果未开启通知 则先引导开启通知权限
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            showNotificationPermissionDialog()
        } else {
            noticeTouristMode()
        }
    }

    /**
     * Cancel shows the tourist tip at once. The other button opens settings, and the tip then
     * appears in onActivityResult on return.
     */
    private fun showNotificationPermissionDialog() {
        val dialog = CommonDialog(this, "开启通知权限", "您需要开启通知权限才能收到消息通知")
        dialog.setLeftText("取消")
            .setLeftClick {
                noticeTouristMode()
            }
            .setRightText("去开启")
            .setRightClick {
                goToNotificationSettings()
            }
            .show()
    }

    /**
     * Opens this app's notification settings. startActivityForResult makes sure onActivityResult
     * runs when the user comes back.
     */
    private fun goToNotificationSettings() {
        val intent = Intent()
        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName())
        startActivityForResult(intent, 0x1001)
    }

    /**
     * Returns the input box's current input type.
     */
    fun getInputType(): Int {
        return inputBox.curInputType
    }
}
