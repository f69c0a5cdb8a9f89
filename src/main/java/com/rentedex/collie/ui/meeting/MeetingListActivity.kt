package com.rentedex.collie.ui.meeting

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rentedex.collie.R
import com.rentedex.collie.adapter.MeetingListAdapter
import com.rentedex.collie.databinding.ActivityMeetingListBinding
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.comi.common.BaseActivity
import com.rentedex.model.network.MeetingListItem
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MeetingListActivity : BaseActivity() {

    private lateinit var binding: ActivityMeetingListBinding
    private val vm: MeetingListViewModel by viewModels()
    private lateinit var adapter: MeetingListAdapter
    private var isLoading = false
    private var lastPage = false
    private lateinit var layoutManager: StaggeredGridLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMeetingListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupRecycler()
        observeViewModel()
    }

    private fun setupRecycler() {
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.rvMeetingList.layoutManager = layoutManager

        adapter = MeetingListAdapter(
            actionListener = { id, action ->
                when (action) {
                    is MeetingListAdapter.Action.Rename -> {
                        vm.rename(id, action.newName)
                    }

                    is MeetingListAdapter.Action.Delete -> {
                        // Deletion runs only from the right button of the confirmation dialog.
                        CommonDialog(
                            this, getString(R.string.confirm_delete), ""
                        ).setLeftText(getString(R.string.cancel))
                            .setLeftTextColor(getColor(R.color.text_blue))
                            .setRightText(getString(R.string.delete))
                            .setRightTextColor(getColor(R.color.text_red))
                            .setRightClick { vm.delete(id) }.show()
                    }
                    is MeetingListAdapter.Action.Star -> {
                        vm.star(id)
                    }
                    is MeetingListAdapter.Action.Starred -> {
                        vm.starred(id)
                    }
                }
            },
            onItemClick = { item: MeetingListItem ->
                val intent = Intent(this, MeetingDetailActivity::class.java)
                intent.putExtra("id",item.id.toString())
                startActivityForResult(intent,10003)
            }
        )
        binding.rvMeetingList.adapter = adapter

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s)) {
                    binding.tvDelSearch.visibility = View.GONE

                    binding.llOperation.visibility = View.VISIBLE
                } else {
                    binding.tvDelSearch.visibility = View.VISIBLE

                    binding.llOperation.visibility = View.GONE
                }
                // A null Editable is sent as an empty query.
                vm.updateSearchQuery(s?.toString() ?: "")
            }
        })

        binding.tvDelSearch.setOnClickListener{
            // Clearing the text fires afterTextChanged, which shows the operation bar again and
            // sends an empty query.
            binding.etSearch.setText("")
        }

        binding.btnSort.setOnClickListener {
            // The button's own text holds the sort state. Any text other than the first glyph,
            // including the layout's initial text, makes the next click call switchSort(false).
            if (binding.btnSort.text == "\ue699") {
                vm.switchSort(true)
                binding.btnSort.text = "\ue67f"
            } else {
                vm.switchSort(false)
                binding.btnSort.text = "\ue699"
            }
        }

        binding.btnClose.setOnClickListener {
            finish()
        }

        binding.btnAll.setOnClickListener {
            updateTabSelection(TYPE)
            vm.switchType(TYPE)
        }

        binding.btnFav.setOnClickListener {
            updateTabSelection(STAR)
            vm.switchType(STAR)
        }

        binding.btnRecord.setOnClickListener {
            updateTabSelection(REAL_TIME)
            vm.switchType(REAL_TIME)
        }

        binding.btnMeeting.setOnClickListener {
            updateTabSelection(MEETING)
            vm.switchType(MEETING)
        }

        vm.loading.observe(this) { isLoading = it }
        vm.lastPage.observe(this) { lastPage = it }

        binding.fabScrollToTop.setOnClickListener {
            binding.rvMeetingList.smoothScrollToPosition(0)
            binding.fabScrollToTop.visibility = View.GONE
        }

        binding.rvMeetingList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var isFirstVisibleItemAboveScreenHeight = false

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val lm = recyclerView.layoutManager as StaggeredGridLayoutManager
                val totalItemCount = lm.itemCount
                val screenHeight = resources.displayMetrics.heightPixels

                // 滚动距离超过一屏时显示回到顶部按钮
                val firstVisibleItemPosition = recyclerView.computeVerticalScrollOffset()
                if (firstVisibleItemPosition > screenHeight) {
                    // The flag makes the button appear only once per crossing of the one-screen
                    // threshold.
                    if (!isFirstVisibleItemAboveScreenHeight) {
                        binding.fabScrollToTop.visibility = View.VISIBLE
                        isFirstVisibleItemAboveScreenHeight = true
                    }
                } else {
                    binding.fabScrollToTop.visibility = View.GONE
                    isFirstVisibleItemAboveScreenHeight = false
                }

                // Only downward scrolls can trigger paging. This sits after the scroll-to-top
                // logic so the button still updates on upward scrolls.
                if (dy <= 0) return

                // A staggered grid returns one last position per span, here two. Passing null lets
                // the layout manager allocate the array.
                val lastVisibleItemPositions: IntArray = lm.findLastVisibleItemPositions(null)
                // The largest span position is taken so the check uses the lowest visible item.
                val lastVisibleItemPosition: Int = lastVisibleItemPositions.maxOrNull() ?: 0

                if (!isLoading && !lastPage) {
                    // Loads the next page once the last visible item is within 5 of the end. With
                    // 40 items and a last visible position of 35, 40 <= 40 triggers a load.
                    if (totalItemCount <= (lastVisibleItemPosition + 5)) {
                        // Set locally before the loading observer reports back, so further
                        // onScrolled calls in the same scroll don't request the same page again.
                        isLoading = true
                        vm.loadMoreRecords()
                    }
                }
            }
        })
    }

    private fun observeViewModel() {
        vm.records.observe(this) { update ->
            if (update.list.isNullOrEmpty()) {
                binding.rvMeetingList.visibility = View.GONE
                binding.emptyView.visibility = View.VISIBLE
                // The empty message depends on whether a search is active.
                if (TextUtils.isEmpty(binding.etSearch.text)) {
                    binding.tvEmpty.text = getString(R.string.no_data)
                } else {
                    binding.tvEmpty.text = getString(R.string.no_search_results)
                }
            } else {
                binding.rvMeetingList.visibility = View.VISIBLE
                binding.emptyView.visibility = View.GONE
                adapter.submitList(update.list)
            }
        }
    }

    private fun updateTabSelection(type: Int) {
        updateButton(binding.btnAll, type == TYPE)
        updateButton(binding.btnFav, type == STAR)
        updateButton(binding.btnRecord, type == REAL_TIME)
        updateButton(binding.btnMeeting, type == MEETING)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10003 must match the request code used when opening MeetingDetailActivity.
        if (requestCode == 10003 && resultCode ==  RESULT_OK) {
            // With no result data every value is null. A non-numeric id makes toLong throw.
            val id = data?.getStringExtra("id")
            // -1 marks a missing type.
            val type = data?.getIntExtra("type",-1)
            val title = data?.getStringExtra("title")
            val isDelete = data?.getBooleanExtra("isDelete",false)
            vm.updateItem(id?.toLong(), type, title, isDelete)
        }
    }

    /**
     * isSelected is set first because every style choice below reads it.
     */
    fun updateButton(tv: TextView, select:Boolean) {
            tv.isSelected = select
            tv.setBackgroundResource(
                if (tv.isSelected) R.drawable.bg_tab_selected else R.drawable.bg_tab_unselected
            )
            if (tv.isSelected) {
                tv.setTypeface(null, Typeface.BOLD)
            } else {
                tv.setTypeface(null, Typeface.NORMAL)
            }
            tv.setTextColor(
                if (tv.isSelected) Color.parseColor("#2962F0") else Color.parseColor(
                    "#000000"
                )
            )
        // From API 28 an explicit weight of 600 or 400 replaces the bold or normal style set
        // above.
        if ( Build.VERSION.SDK_INT >=  Build.VERSION_CODES.P) {
            tv.typeface = if (tv.isSelected) Typeface.create(
                tv.typeface, 600, false
            ) else Typeface.create(tv.typeface, 400, false)
        }
    }

    companion object {
        /**
         * TYPE is the value for the "all" tab.
         */
        val TYPE = 0
        val STAR = 1
        val REAL_TIME = 2
        val MEETING = 3
    }
}
