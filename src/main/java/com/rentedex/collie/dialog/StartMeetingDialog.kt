/*
 * Builds a bottom sheet for starting a meeting recording and wires every control inside it in the
 * constructor, so the data requests start when the object is created, not when show is called.
 * Callbacks from MeetingViewModel fill the recent meeting rows, the template row and the related
 * meeting list. Tapping a template or related meeting writes templateId, relatedMeetingId and
 * relatedMeetingTitle. The start button reads those fields to create a task, then stores taskId
 * and wssUrl and passes them to MeetingRecordActivity.
 */
package com.rentedex.collie.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentedex.collie.R
import com.rentedex.collie.ui.meeting.MeetingListActivity
import com.rentedex.collie.ui.meeting.MeetingRecordActivity
import com.rentedex.collie.ui.meeting.MeetingViewModel
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.view.view.MeetingItem
import com.rentedex.collie.view.view.RecordTemplateItem
import com.rentedex.collie.view.view.RelatedMeetingItem

class StartMeetingDialog(val mContext: Context) {

    /**
     * mContext must also be a ViewModelStoreOwner, such as an activity, or this cast throws; init
     * reads this property, so a wrong context fails at construction.
     */
    val meetingViewModel: MeetingViewModel by lazy {
        ViewModelProvider(mContext as ViewModelStoreOwner).get(MeetingViewModel::class.java)
    }
    var startRecordListener: StartRecordListener? = null
    var taskId = ""
    var wssUrl = ""
    var templateId: String = ""
    var relatedMeetingId = ""
    var relatedMeetingTitle = ""

    /**
     * The sheet is forced expanded and made neither hideable nor draggable below, so it is closed
     * through the dialog.dismiss calls in this class.
     */
    private val dialog = BottomSheetDialog(mContext, R.style.BottomSheetDialogTheme)
    /**
     * Shared by both recent meeting rows: tapping either one closes the sheet.
     */
    private val onClickRecord = object : MeetingItem.OnItemClickListener {
        override fun onClick() {
            dialog.dismiss()
        }
    }
    var meeting1: MeetingItem
    var meeting2: MeetingItem
    var startTv: TextView
    var templatesLayout: LinearLayout
    var relatedMeetingList: LinearLayout
    var relatedMeetingContainer: View
    var recordWay1: View
    var recordWayTitle1: TextView
    var recordWay2: View
    var recordWayTitle2: TextView
    var recordList: View
    var moreRecord: View

    init {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_start_metting, null)
        dialog.setContentView(inflate)
        val bottomSheet: View? = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundResource(R.drawable.round_top_corner16_white)
        bottomSheet?.let {
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBehavior.isHideable = false // 禁止隐藏
            bottomSheetBehavior.isDraggable = false // 禁止拖拽
        }
        meeting1 = inflate.findViewById<MeetingItem>(R.id.meeting1).apply { listener = onClickRecord }
        meeting2 = inflate.findViewById<MeetingItem>(R.id.meeting2).apply { listener = onClickRecord }
        startTv = inflate.findViewById(R.id.start)
        templatesLayout = inflate.findViewById(R.id.templates)
        relatedMeetingList = inflate.findViewById(R.id.related_meeting_list)
        relatedMeetingContainer = inflate.findViewById(R.id.related_meeting_parent)
        recordWay1 = inflate.findViewById(R.id.record_way1)
        recordWayTitle1 = inflate.findViewById(R.id.record_way_title1)
        recordWay2 = inflate.findViewById(R.id.record_way2)
        recordWayTitle2 = inflate.findViewById(R.id.record_way_title2)
        recordList = inflate.findViewById(R.id.record_list)
        moreRecord = inflate.findViewById(R.id.more_record)
        // The two record way options mirror each other: the tapped one gets the blue background,
        // blue text and bold weight, and the other goes back to gray, black and normal weight.
        recordWay1.setOnClickListener {
            recordWay1.setBackgroundResource(R.drawable.round_bg_blue_shape)
            recordWayTitle1.setTextColor(mContext.resources.getColor(R.color.text_blue))
            setTextBold(recordWayTitle1, true)
            recordWay2.setBackgroundResource(R.drawable.round_bg_gray)
            recordWayTitle2.setTextColor(mContext.resources.getColor(R.color.black))
            setTextBold(recordWayTitle2, false)
        }
        recordWay2.setOnClickListener {
            recordWay2.setBackgroundResource(R.drawable.round_bg_blue_shape)
            recordWayTitle2.setTextColor(mContext.resources.getColor(R.color.text_blue))
            setTextBold(recordWayTitle2, true)
            recordWay1.setBackgroundResource(R.drawable.round_bg_gray)
            recordWayTitle1.setTextColor(mContext.resources.getColor(R.color.black))
            setTextBold(recordWayTitle1, false)
        }
        // The button is disabled to block repeated taps while the task is being created. Success
        // dismisses the dialog and opens the recording screen on the new task. Only the failure
        // callback turns the button back on.
        inflate.findViewById<View>(R.id.start).setOnClickListener {
            // The alpha drop shows the disabled state.
            startTv.alpha = 0.45f
            startTv.isEnabled = false
            // The listener hears about the tap before the create request is sent, whatever its
            // outcome.
            startRecordListener?.onStartRecord()
            meetingViewModel.createMeetingRecordTask(templateId, relatedMeetingId, {
                taskId = it.taskId
                wssUrl = it.wssUrl
                dialog.dismiss()
                // The title is empty unless a related meeting was picked, and meetingId carries
                // the new task id.
                mContext.startActivity(Intent(mContext, MeetingRecordActivity::class.java)
                    .putExtra("title", relatedMeetingTitle).putExtra("meetingId", taskId).putExtra("wssUrl", wssUrl))
            }) { _, _ ->
                startTv.alpha = 1f
                startTv.isEnabled = true
            }
        }
        inflate.findViewById<View>(R.id.cancel).setOnClickListener {
            dialog.dismiss()
        }
        inflate.findViewById<View>(R.id.more_record).setOnClickListener {
            dialog.dismiss()
            mContext.startActivity(Intent(mContext, MeetingListActivity::class.java))
        }
        // An empty listener makes the title clickable, so taps on it are consumed there.
        inflate.findViewById<View>(R.id.title).setOnClickListener { }
        // The callback shows at most two entries. A null list leaves the layout as inflated. An
        // empty one hides both rows and the record list and more links. With one or two entries,
        // only the rows' visibility is set.
        meetingViewModel.queryMeetings(1, 2) { list ->
            if (list == null) return@queryMeetings
            if (list.isEmpty()) {
                meeting1.visibility = View.GONE
                meeting2.visibility = View.GONE
                recordList.visibility = View.GONE
                moreRecord.visibility = View.GONE
            } else if (list.size == 1) {
                meeting1.visibility = View.VISIBLE
                meeting2.visibility = View.GONE
                meeting1.setData(list[0])
            } else {
                meeting1.visibility = View.VISIBLE
                meeting2.visibility = View.VISIBLE
                meeting1.setData(list[0])
                meeting2.setData(list[1])
            }
        }
        meetingViewModel.getRecordTemplateList { list ->
            if (list == null) return@getRecordTemplateList
            if (list.isEmpty()) {
                templatesLayout.visibility = View.GONE
            } else {
                // Each item is added to templatesLayout before its layoutParams is touched,
                // because a view has no params until its parent assigns them.
                for ((index, item) in list.withIndex()) {
                    val child = RecordTemplateItem(mContext).apply {
                        templatesLayout.addView(this)
                        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
                        // With three or more templates each gets a fixed 152dp width; with one or
                        // two they copy recordWay1's width.
                        if (list.size > 2)
                            layoutParams.width = DPUtil.dip2px(152f)
                        else
                            layoutParams.width = recordWay1.width
                        // Only the gap to the next item gets an 8dp end margin, so with 3
                        // templates the first two have a margin and the last has none.
                        if (index != list.size - 1) (layoutParams as LinearLayout.LayoutParams).setMarginEnd(DPUtil.dip2px(8f))
                        // Single selection: the picked id becomes templateId and only the child
                        // whose itemId matches stays checked; every child is cast, so
                        // templatesLayout must hold only RecordTemplateItem views.
                        setCheckListener { checkedId ->
                            templateId = checkedId
                            for (childView in templatesLayout.children) {
                                val find = childView as RecordTemplateItem
                                find.setChecked(find.itemId == checkedId)
                            }
                        }
                        setData(item)
                        // The first template starts checked, and its id is stored below, so a task
                        // can be created without any tap on a template.
                        setChecked(index == 0)
                    }
                    if (index == 0) {
                        templateId = item.id
                    }
                }
            }
        }
        //给View添加一个默认占位 未关联会议
        val relatedMeetingDefault = RelatedMeetingItem(mContext).apply {
            performClick()
            // Picking the placeholder unchecks every row, checks itself and clears both
            // relatedMeetingId and relatedMeetingTitle, so the task is created with no related
            // meeting.
            setCheckListener {
                relatedMeetingId = itemId
                for (childView in relatedMeetingList.children) {
                    val find = childView as RelatedMeetingItem
                    find.setChecked(false)
                }
                setChecked(true)
                relatedMeetingId = ""
                relatedMeetingTitle = ""
            }
        }
        relatedMeetingList.addView(relatedMeetingDefault)
        // During init nothing is laid out yet and recordWay1.width is 0, so the width is copied
        // later through post.
        relatedMeetingDefault.post {
            relatedMeetingDefault.layoutParams.width = recordWay1.width
        }
        meetingViewModel.getMeetingPermissionList(arrayOf("meeting", "taskmanage")) { map ->
            if (map == null) return@getMeetingPermissionList
            // Only an explicit true for "meeting" shows the related meeting section and loads its
            // list; a missing key or false leaves the section as inflated.
            if (map["meeting"] == true) {
                relatedMeetingContainer.visibility = View.VISIBLE
                meetingViewModel.getRelatedMeetings { list ->
                    if (list == null) return@getRelatedMeetings
                    for (bean in list) {
                        val relatedItem = RelatedMeetingItem(mContext).apply {
                            setData(bean)
                            // Unlike the placeholder, a real row passes its title on, and both its
                            // itemId and title are stored for the start button.
                            setCheckListener { title ->
                                relatedMeetingId = itemId
                                relatedMeetingTitle = title
                                for (childView in relatedMeetingList.children) {
                                    (childView as RelatedMeetingItem).setChecked(false)
                                }
                                setChecked(true)
                            }
                        }
                        relatedMeetingList.addView(relatedItem)
                        // Copies whatever width the placeholder's params hold at this moment, so
                        // all rows match it.
                        relatedItem.layoutParams.width = relatedMeetingDefault.layoutParams.width
                    }
                }
            }
        }
    }

    /**
     * On API 28 and up a numeric weight is used: 600 for bold and 400 for normal. Older versions
     * fall back to the BOLD and NORMAL styles.
     */
    fun setTextBold(textView: TextView, isBold:Boolean){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            textView.typeface = Typeface.create(textView.typeface, if (isBold) 600 else 400, false)
        } else {
            textView.setTypeface(textView.typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)
        }
    }

    /**
     * Only displays the sheet; its content and data requests were already set up in init.
     */
    fun show() = dialog.show()

    /**
     * Called when the start button is tapped, right before the record task request is sent.
     */
    interface StartRecordListener{
        fun onStartRecord()
    }

}
