/*
 * Shows a meeting's generated summary inside MeetingDetailActivity. The first request for guide
 * data, keyed by taskId, is made from initView. The meetingSummary observer then takes one of two
 * paths: while the server reports needPoll, it fills the three skeleton placeholders and schedules
 * another request; once needPoll is false, it builds one card view per guide entry. The shared
 * Handler holds the pending poll and is cleared in onDestroyView. The buttons open
 * PurityWebActivity pages for creating a discussion or tasks, and the task button gathers its
 * action items from the view model's current summary.
 */
package com.rentedex.collie.ui.meeting

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.viewModels
import com.caverock.androidsvg.SVG
import com.google.gson.Gson
import com.rentedex.collie.PurityWebActivity
import com.rentedex.collie.databinding.FragmentMeetingSummaryBinding
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.collie.layout.realtimerecord.ActionListView
import com.rentedex.collie.layout.realtimerecord.KeyWordsView
import com.rentedex.collie.layout.realtimerecord.MeetingSummaryView
import com.rentedex.collie.layout.realtimerecord.QuestionsAnswersView
import com.rentedex.collie.layout.realtimerecord.RiskSolutionsView
import com.rentedex.collie.layout.realtimerecord.SectionSummaryView
import com.rentedex.collie.layout.realtimerecord.TopicAndConclusionView
import com.rentedex.collie.layout.realtimerecord.WorkProcessView
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.model.network.Actions
import com.rentedex.model.network.MeetingSummary
import dagger.hilt.android.AndroidEntryPoint
import java.net.URLEncoder

@AndroidEntryPoint
class MeetingSummaryFragment() : Hilt_MeetingSummaryFragment<FragmentMeetingSummaryBinding>() {
    /**
     * Fragment-scoped view model, so its meetingSummary LiveData outlives the view and keeps the
     * last response that was received.
     */
    val mViewModel: MeetingViewModel by viewModels()
    /**
     * When this is false, a response with needPoll true is ignored: the skeleton is not updated,
     * nothing is scheduled and nothing is displayed.
     */
    var needCycleReq = true

    /**
     * 任务id.
     */
    var taskId: String = ""

    /**
     * The no-argument constructor binds to the looper of the thread that creates the fragment, so
     * the delayed poll runs on that thread.
     */
    val handler = Handler()

    override fun initView(view: View, savedInstanceState: Bundle?) {
        //页面初始化时请求纪要数据.
        reqSummary()
        // The change is measured between consecutive scroll events, not from the start of a drag.
        // For example, scrollY 250 after 235 gives 15 and collapses the player, while 240 after
        // 235 gives 5 and does not; the activity cast assumes MeetingDetailActivity is the host.
        mBinding?.scroll?.setOnScrollChangeListener { v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int ->
            // 上次滚动事件的值和本次事件的值相减的差值。
            val rollValue = scrollY - oldScrollY
            //差值绝对值超过10时收起右侧播放。
            if ((rollValue > 10) || (rollValue < -10)) {
                (activity as MeetingDetailActivity).unExpandRightPlay()
            }
        }
        mViewModel.meetingSummary.observe(viewLifecycleOwner) { meetingSummary: MeetingSummary? ->
            if (meetingSummary != null) {
                if (needCycleReq && meetingSummary.needPoll) {
                    //需要轮询时，先按骨架项的顺序更新骨架屏。
                    var skeletonIndex = 0
                    // skeletonIndex counts only entries flagged as skeleton, so the first three of
                    // them fill slots 1 to 3 in list order; a fourth or later one increments the
                    // index but matches no branch.
                    meetingSummary.transcriptGuideVos.forEach { content ->
                        if (content.skeleton) {
                            when (skeletonIndex) {
                                0 -> {
                                    mBinding?.item1?.text = content.name
                                    // The icon string is parsed as SVG markup, and the CSS then
                                    // recolours every path, circle and rect with one fixed fill.
                                    mBinding?.svgImg1?.setSVG(SVG.getFromString(content.icon))
                                    mBinding?.svgImg1?.setCSS("path, circle, rect { fill: #73a5fb; }")
                                }
                                1 -> {
                                    mBinding?.item2?.text = content.name
                                    mBinding?.svgImg2?.setSVG(SVG.getFromString(content.icon))
                                    mBinding?.svgImg2?.setCSS("path, circle, rect { fill: #73a5fb; }")
                                }
                                2 -> {
                                    mBinding?.item3?.text = content.name
                                    mBinding?.svgImg3?.setSVG(SVG.getFromString(content.icon))
                                    mBinding?.svgImg3?.setCSS("path, circle, rect { fill: #73a5fb; }")
                                }
                            }
                            skeletonIndex++
                        }
                    }

                    //继续轮询
                    handler.postDelayed({
                        // Each polling response schedules the next request 10000 ms (10 s) later.
                        // Polling therefore stops when a response arrives with needPoll false, when
                        // needCycleReq is cleared, or when the view is destroyed.
                        reqSummary()
                    }, 10000)
                } else if (!meetingSummary.needPoll) { //不需要轮询，直接展示数据。
                    // Cards are added to the container each time a response without needPoll
                    // arrives.
                    displayData(meetingSummary)
                }
            }
        }

        // 获取权限.
        mViewModel.getMeetingPermissionList(arrayOf("taskmanage")) { permissionMap ->
            permissionMap?.apply {
                // A missing map leaves the button at its layout visibility; a missing or false
                // entry hides it.
                if (permissionMap["taskmanage"] == true) {// 待办.
                    mBinding?.createToDo?.visibility = View.VISIBLE
                } else {
                    mBinding?.createToDo?.visibility = View.GONE
                }
            }
        }

        // 创建讨论.
        mBinding?.send?.setOnClickListener {
            val meetingInfo = (activity as MeetingDetailActivity).meetingInfo
            // A null title becomes an empty name, and encoding keeps characters such as & from
            // splitting the query, so "A&B" is sent as "A%26B".
            val content = URLEncoder.encode(meetingInfo?.title ?: "", "UTF-8") // 转义避免 特殊字符.
            val url = UrlConfigManager.getFullUrl("createCOP", requireActivity()) + "?id=${meetingInfo?.id}&openApp=newCollaboration&name=$content"
            val intent = Intent(requireActivity(), PurityWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("showTitle", "true")
            startActivity(intent)
        }

        // 创建待办.
        mBinding?.createToDo?.setOnClickListener {
            // Collects the action items of every guide in the latest summary into one flat list,
            // in guide order.
            val list: ArrayList<Actions> = ArrayList()
            mViewModel.meetingSummary.value?.apply {
                transcriptGuideVos?.forEach {
                    if (it.args?.items != null) {
                        list.addAll(it.args!!.items!!)
                    }
                }
            }
            val intent = Intent(requireActivity(), PurityWebActivity::class.java)
            // The same intent serves both branches below; only its url differs.
            intent.putExtra("showTitle", "false")

            // 当行动事项为空时.
            if (list.isEmpty()) {
                // 弹出对话框.
                CommonDialog(requireActivity(), "暂无待办事项，是否手动添加？", "")
                    .setLeftText("取消")
                    .setRightText("去添加")
                    .setRightClick {
                        intent.putExtra("url", UrlConfigManager.getFullUrl("createTask", requireActivity()))
                        startActivity(intent)
                    }
                    .show()
            } else { // 当行活事项不空时.
                intent.putExtra(
                    "url",
                    UrlConfigManager.getFullUrl("createTask", requireActivity()) + "taskList",
                )
                // The list travels through a static field on PurityWebActivity rather than as an
                // intent extra, so it must be set before startActivity.
                PurityWebActivity.localStorageData = Gson().toJson(list)// 传数据.
                startActivity(intent)
            }
        }
    }

    /**
     * 请求数据.
     */
    fun reqSummary() {
        mViewModel.getGuideInfo(taskId)
    }

    override fun onDestroyView() {
        // Dropping the pending callback stops a scheduled reqSummary from running after the view
        // and its binding are gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * 转换Guide数据，再填充UI.
     */
    fun displayData(meetingSummary: MeetingSummary) {
        if (mBinding == null || mBinding!!.container == null) {
            ToastUtil.showToast("UI异常")
        }
        // The loading overlay is hidden before the cards are added, even when the toast above has
        // fired.
        mBinding?.frameLoading?.visibility = View.GONE

        for (guide in meetingSummary.transcriptGuideVos) {
            // Cards appear in the order of transcriptGuideVos, and any cardType not listed here is
            // skipped without a view.
            when (guide.cardType) {
                "WorkProgress" -> { //重点工作进度.
                    mBinding?.container?.addView(WorkProcessView(requireActivity(), guide))
                }

                "QuestionsAnswers" -> { //问答.
                    mBinding?.container?.addView(QuestionsAnswersView(requireActivity(), guide))
                }

                "RisksSolutions" -> { //风险与解决方案.
                    mBinding?.container?.addView(RiskSolutionsView(requireActivity(), guide))
                }

                "Items" -> { //行动事项.
                    mBinding?.container?.addView(ActionListView(requireActivity(), guide))
                }
                "Keywords" -> { //关键词.
                    mBinding?.container?.addView(KeyWordsView(requireActivity(), guide))
                }
                "Summarization" -> { //会议摘要.
                    mBinding?.container?.addView(MeetingSummaryView(requireActivity(), guide))
                }
                "Chapters" -> { //分章节摘要.
                    mBinding?.container?.addView(SectionSummaryView(requireActivity(), guide))
                }
                "TitleContent" -> {
                    mBinding?.container?.addView(TopicAndConclusionView(requireActivity(), guide))
                }
            }
        }
    }
}
