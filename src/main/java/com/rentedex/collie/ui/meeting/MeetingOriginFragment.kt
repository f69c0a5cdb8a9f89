/*
 * Shows a meeting's original text as a paged list of paragraphs and keeps it in step with audio
 * playback in MeetingDetailActivity. initView builds the adapter and starts the first request. A
 * scroll listener asks for further pages. An observer on the view model's originText adds each
 * page it delivers to paragraphList. Tapping a paragraph seeks the activity's player, and
 * refreshProgress moves the highlight forward as playback passes each paragraph's start time.
 */
package com.rentedex.collie.ui.meeting

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.media3.common.MediaItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rentedex.collie.R
import com.rentedex.collie.adapter.MeetingParagraphAdapter
import com.rentedex.collie.databinding.FragmentMeetingOriginBinding
import com.rentedex.comi.common.base.BaseDataBindFragment
import com.rentedex.model.network.MeetingParagraph
import kotlin.math.abs

class MeetingOriginFragment : BaseDataBindFragment<FragmentMeetingOriginBinding>() {
    lateinit var adapter :MeetingParagraphAdapter
    val mViewModel by lazy {
        // The view model is taken from the context's store, so other users of that store share
        // originText with this fragment.
        ViewModelProvider(requireContext() as ViewModelStoreOwner).get(MeetingViewModel::class.java)
    }
    val paragraphList = ArrayList<MeetingParagraph>()
    /**
     * Pages count from 1: scrolling raises the number before a request, and a failed request
     * lowers it again.
     */
    var pageNum = 1
    var id = ""
    var originFlag = 0
    /**
     * Set once a page returns fewer than 20 items and never cleared here, so paging stops for
     * good.
     */
    var noMoreData = false
    /**
     * Index into paragraphList of the highlighted paragraph, or -1 after setReadingState gets a
     * negative index.
     */
    var currentPlayIndex = 0
    var currentMediaItem: MediaItem? = null
    var isInit = false
    /**
     * Stops a second page request while one is pending.
     */
    private var isLoading = false

    override fun initView(view: View, savedInstanceState: Bundle?) {
        adapter = MeetingParagraphAdapter(requireContext(), paragraphList)
        adapter.playAudioListener = (object : MeetingParagraphAdapter.PlayAudioListener{
            override fun playAudio(position: Int, startTime: Long) {
                (activity as MeetingDetailActivity).seekToTime(startTime)
                currentPlayIndex = position
                setReadingState(currentPlayIndex)
            }
        })
        mBinding?.rc?.adapter = adapter
        mBinding?.rc?.layoutManager = LinearLayoutManager(requireContext())
        requestData()

        mBinding?.progressBar?.indeterminateDrawable?.setColorFilter(requireContext().getColor(R.color.text_blue), PorterDuff.Mode.SRC_ATOP)

        mBinding?.rc?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                val itemCount = layoutManager.itemCount
                // Reaching the last item loads the next page unless a page request is still
                // pending or the last response already ended the data.
                if (lastVisibleItemPosition >= itemCount - 1) {
                    if (!noMoreData && !isLoading) {
                        pageNum += 1
                        requestData()
                    }
                }

                // The first onScrolled call only sets isInit, so only later drags of more than 10
                // pixels collapse the activity's right play panel.
                if (isInit && abs(dy) > 10) {
                    (activity as MeetingDetailActivity).unExpandRightPlay()
                } else {
                    isInit = true
                }
            }
        })
        // Each emission is one page and is appended. A null emission only hides the loading
        // indicator.
        mViewModel.originText.observe(viewLifecycleOwner) {
            isLoading = false
            mBinding?.originLoading?.visibility = View.GONE
            if (it != null) {
                // For example, a page of 15 items ends paging. A last page of exactly 20 costs one
                // more request.
                if (it.size < 20) {
                    noMoreData = true
                }
                paragraphList.addAll(it.filterNotNull())
                adapter.notifyDataSetChanged()
                mBinding?.apply {
                    if (paragraphList.isNullOrEmpty()) {
                        noContent.visibility = View.VISIBLE
                    } else {
                        noContent.visibility = View.GONE
                    }
                }
            }

        }
    }

    fun requestData() {
        isLoading = true
        mViewModel.getOriginalMeeting(id, pageNum) {
            // A failed page is asked for again at the next scroll to the end.
            isLoading = false
            if (pageNum > 1) pageNum -= 1
        }
    }

    fun refreshProgress(progress: Long) {
        // With starts 0, 5000 and 9000 and index 0, progress 5200 highlights index 1. Each call
        // moves the highlight at most one step.
        if (currentPlayIndex < paragraphList.size - 1 && progress >= paragraphList[currentPlayIndex + 1].startTime) {
            setReadingState(++currentPlayIndex)
        }
    }

    fun setReadingState(index: Int) {
        if (index < paragraphList.size) {
            // Every row is redrawn, so the old highlight is cleared as the new one is set.
            paragraphList.forEachIndexed { i, item ->
                item.isReading = i == index
                adapter.notifyItemChanged(i)
            }
        }
        // A negative index matches no row, so the loop above clears all highlights.
        if (index < 0) {
            currentPlayIndex = -1
        }
    }

}
