/*
 * Runs the chat-history search screen. Each edit to the search field queries MainViewModel, and
 * its chatHistory LiveData decides whether the result list or the no-data view is shown.
 * SearchViewModel holds the saved history tags and the current results, which fill the tag layout
 * and the adapter. Clearing the field empties the results and brings back the history tags.
 * Tapping a result saves the trimmed keyword as history and opens InputWebActivity with a URL
 * built from that item.
 */
package com.rentedex.collie

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.rentedex.collie.adapter.SearchResultAdapter
import com.rentedex.collie.databinding.ActivitySearchBinding
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.collie.model.MainViewModel
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.viewmodel.SearchViewModel
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean
import com.rentedex.comi.http.url.UrlConfigManager

class SearchActivity : BaseActivity() {
    companion object {
        val gson = Gson()
        val TAG: String = "SearchActivity"
    }
    private lateinit var binding: ActivitySearchBinding
    /**
     * Scoped to this activity through viewModels(). It owns historyTags and searchResults, which
     * observeViewModel binds to the tag layout and the result adapter.
     */
    private val viewModel: SearchViewModel by viewModels()
    private val resultAdapter = SearchResultAdapter()
    /**
     * Created on first access through this activity's ViewModelProvider. Its chatHistory LiveData
     * carries the answers to getSearchResult queries.
     */
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProvider(this)[MainViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainViewModel.pageSize
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //加载搜索历史
        viewModel.loadHistory()
        // Observers are attached here, so values published by loadHistory and later calls reach
        // the tag layout and adapter as soon as they arrive.
        observeViewModel()

        binding.etSearch.requestFocus()
        //自动弹出键盘
        val inputMethodManager =
            this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.etSearch,InputMethodManager.SHOW_IMPLICIT)

        //监听输入框内容
        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every change passes through here, including setText calls from the clear button and
            // tag clicks. The text is trimmed, so "  cat " searches for "cat" and input made only
            // of spaces counts as empty.
            override fun afterTextChanged(str: Editable?) {
                //搜索关键字
                val s: String = str.toString().trim()
                Log.d(TAG, "搜索关键字：$s")
                if (!TextUtils.isEmpty(s)) {//搜索
                    getSearchResult(s)
                    binding.ivClear.visibility = View.VISIBLE
                    resultAdapter.keyword = s

                } else {
                    Log.d(TAG, "字符串空处理")
                    binding.ivClear.visibility = View.GONE
                    viewModel.clearSearchResult() // 清空结果列表
                    showSearchTagsLayout()        // 显示搜索历史标签
                }
            }
        })

        //点击取消
        binding.tvCancel.setOnClickListener {
            finish()
        }

        //点击 X 清空输入框内容
        binding.ivClear.setOnClickListener {
            // setText("") already runs the empty branch of afterTextChanged, which clears the
            // results and shows the tags, so the next call repeats that layout.
            binding.etSearch.setText("")
            showSearchTagsLayout()
        }
        //点击删除图标进入编辑模式
        binding.delIcon.setOnClickListener {
            binding.llDelAll.visibility = View.VISIBLE
            binding.delIcon.visibility = View.GONE
            // Edit mode swaps delIcon for the llDelAll bar and makes the tags editable; tvFinish
            // reverses all three steps.
            binding.layoutTags.setEditable(true)

        }
        //确认后清空全部搜索记录
        binding.tvClearAll.setOnClickListener {
            val dialog = CommonDialog(
                this,
                getString(R.string.del_all_search_history),
                ""
            )
            dialog.setRightText(getString(R.string.history_chat_delete)).setRightTextColor(
                Color.parseColor("#FF4F4B")
            ).setLeftTextColor(Color.parseColor("#4379FF")).setRightClick {
                // After clearing, initSearchHistory hides the history section once
                // hasSearchHistory reports nothing is left.
                viewModel.clearAllHistory()
                initSearchHistory()
            }.show()
        }
        //退出编辑模式
        binding.tvFinish.setOnClickListener {
            binding.llDelAll.visibility = View.GONE
            binding.delIcon.visibility = View.VISIBLE
            binding.layoutTags.setEditable(false)

        }

        //点击搜索标签
        binding.layoutTags.setOnTagClick { tag ->
            binding.etSearch.setText(tag)
            // The setText above also triggers afterTextChanged, which queries MainViewModel as
            // well. setSelection moves the cursor to the end of the tag text.
            binding.etSearch.setSelection(tag.length)
            viewModel.search(tag)
        }
        //删除搜索标签
        binding.layoutTags.setOnTagDelete { tag ->
            viewModel.deleteHistoryTag(tag)
            // Only once the last tag is deleted does the history section get checked and hidden.
            if (viewModel.historyTags.value?.isEmpty() == true) {
                initSearchHistory()
            }
        }
        //设置历史搜索结果 RecyclerView
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = resultAdapter
        //历史结果点击事件
        resultAdapter.setOnItemClick {
            // The keyword is read from the field at click time and trimmed the same way the search
            // was.
            viewModel.saveHistory(binding.etSearch.text.toString().trim())
            val intent = Intent(this, InputWebActivity::class.java)
            // The base URL comes from UrlConfigManager under "main". The clicked item supplies
            // assistantId, its id as historySessionId and superFlag as isSingle, and the other
            // query flags are fixed.
            intent.putExtra(
                "url",
                UrlConfigManager.getFullUrl("main", this) + "?assistantId=${it.assistantId}&historySessionId=${it.id}&isSingle=${it.superFlag}&isNewView=1&fromHistory=true&openType=input&newBackground=1"
            )
            startActivity(intent)

        }

        //初始化搜索历史
        initSearchHistory()

        // A non-null, non-empty list goes to searchNotNull; null or an empty list goes to
        // searchNull.
        mainViewModel.chatHistory.observe(this) { data ->
            if (data != null && data.isNotEmpty()) {
                searchNotNull(data)
            } else {
                searchNull()
            }
        }
    }

    /***
     * 初始化搜索历史
     */
    private fun initSearchHistory() {
        // This only ever hides the section. showSearchTagsLayout is what makes it visible again.
        if (!viewModel.hasSearchHistory()) {
            binding.llSearchHistory.visibility = View.GONE
        }
    }

    //显示搜索历史界面
    private fun showSearchTagsLayout() {
        // Like showSearchList and searchNull, this sets all four views, so switching between the
        // states leaves no view from the previous state showing.
        binding.llSearchHistory.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.layoutTags.visibility = View.VISIBLE
        binding.noSearchData.visibility = View.GONE

        viewModel.loadHistory()
    }

    //暂无搜索记录
    private fun searchNull() {
        binding.llSearchHistory.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        binding.layoutTags.visibility = View.GONE
        binding.noSearchData.visibility = View.VISIBLE

        binding.llSearchHistory.visibility = View.GONE
    }

    //搜索有记录
    private fun searchNotNull(results: List<HistoryChatBean>) {
        // Results can arrive after the field has been cleared. With empty text, the history tags
        // are shown instead of stale results.
        if (TextUtils.isEmpty(binding.etSearch.text.toString().trim())) {
            showSearchTagsLayout()
            return
        }
        showSearchList()
        // The list goes through SearchViewModel so that the searchResults observer submits it to
        // the adapter.
        viewModel.updateSearchResult(results)
    }

    //显示结果列表
    private fun showSearchList() {
        binding.llSearchHistory.visibility = View.GONE
        binding.noSearchData.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        binding.layoutTags.visibility = View.GONE
    }

    private fun getSearchResult(keyword: String) {
        // Nothing is returned here. The answer arrives through the chatHistory observer registered
        // in onCreate.
        mainViewModel.getChatHistory(keyword, true)
    }

    private fun observeViewModel() {
        viewModel.historyTags.observe(this) {
            binding.layoutTags.tags = it!!
        }
        // Every new result list is also followed by initSearchHistory, so an empty history stays
        // hidden while results are displayed.
        viewModel.searchResults.observe(this) { results ->
            resultAdapter.submitList(results)
            initSearchHistory()
        }
    }

}
