/*
 * Keeps a paged meeting list for the UI: it fetches pages from MeetingRepository, appends them to
 * one shared in-memory list and publishes a copy of that list through records. Changing the type,
 * sort or search query resets the paging state and reloads from the first page, while
 * loadMoreRecords appends the next page. Rename, star, unstar and updateItem edit the local list
 * in place once they succeed, and delete reloads the list instead. loadRecords cancels both stored
 * jobs so that a result from an older query cannot land on a list that has just been cleared.
 */
package com.rentedex.collie.ui.meeting

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentedex.collie.R
import com.rentedex.collie.ui.meeting.RecordsUpdate.BackgroundRefresh
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.model.network.MeetingListItem
import com.rentedex.repository.MeetingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class MeetingListViewModel
@Inject
constructor(
    @param:ApplicationContext private val appContext: Context,
    private val repo: MeetingRepository,
) : ViewModel() {
    // Every value posted here is a toList() snapshot, so later changes to data do not change lists
    // that observers already hold.
    private val _records = MutableLiveData<RecordsUpdate>()
    val records: LiveData<RecordsUpdate> = _records
    private val _currentType = MutableLiveData<Int>(TYPE)
    val currentType: LiveData<Int> = _currentType
    private val _sort = MutableLiveData<Boolean>(ASC)
    val sort: LiveData<Boolean> = _sort
    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading
    private val _lastPage = MutableLiveData<Boolean>()
    val lastPage: LiveData<Boolean> = _lastPage
    // Holds the last search text, which type and sort switches and load-more reuse so that they
    // stay within the active search.
    private val searchQuery = MutableStateFlow("")
    // Highest page appended so far; load-more asks for the page after it and advances it only when
    // that page has items.
    private var currentPage = PAGE_NUM
    // The list accumulated across all loaded pages; reset by initData and edited in place by the
    // item actions.
    private val data = mutableListOf<MeetingListItem>()
    private var loadJob: Job? = null
    private var moreJob: Job? = null

    init {
        // Initial load with no title and the default type; sort.value is already ASC here, so the
        // non-null default in loadRecords holds.
        loadRecords("", TYPE, trigger = { BackgroundRefresh(it) })
    }

    // Resets paging to page 1 with no end reached; loadRecords calls it too, so a fresh load
    // always starts from empty data.
    fun initData() {
        data.clear()
        _lastPage.postValue(false)
        _loading.postValue(false)
        currentPage = PAGE_NUM
    }

    // The asc default uses sort.value!!, which is non-null because _sort starts at ASC and
    // switchSort only assigns a Boolean.
    private fun loadRecords(
        title: String,
        type: Int,
        pageNum: Int = PAGE_NUM,
        asc: Boolean = sort.value!!,
        trigger: (List<MeetingListItem>) -> RecordsUpdate,
    ) {
        initData()
        _loading.postValue(true)
        // Cancelling both jobs keeps an older first-page load or a pending load-more from
        // appending its results onto the cleared list.
        loadJob?.cancel()
        moreJob?.cancel()
        loadJob = viewModelScope.launch {
            val list = loadData(title, type, pageNum, asc)
            // Throws if this job was cancelled while loadData was suspended, so stale results are
            // never posted.
            ensureActive()
            _loading.postValue(false)
            _records.postValue(trigger(addData(list)))
        }
    }

    private suspend fun loadData(
        title: String,
        type: Int,
        pageNum: Int,
        asc: Boolean,
    ): List<MeetingListItem> {
        // Clear parameters when searching.
        val queryType = if (!TextUtils.isEmpty(title)) TYPE else type
        // The URL is rebuilt from UrlConfigManager on every request rather than cached.
        val url = UrlConfigManager.getFullUrl("getMeetingList", appContext)
        // Page numbers below PAGE_NUM are raised to it, so a request for page 0 fetches page 1.
        return repo.getAll(title, queryType, asc, if (pageNum > PAGE_NUM) pageNum else PAGE_NUM, PAGE_SIZE, url)
    }

    // Nothing here cancels an earlier load-more or skips while one is running, so two quick calls
    // can both ask for the same page.
    fun loadMoreRecords() {
        _loading.postValue(true)
        moreJob = viewModelScope.launch {
            val list =
                loadData(
                    searchQuery.value,
                    currentType.value ?: TYPE,
                    currentPage + PAGE_NUM,
                    sort.value ?: ASC,
                )
            ensureActive()
            // An empty page marks the end of the list; currentPage stays put, so a later call asks
            // for the same page again.
            if (list.isEmpty()) {
                _lastPage.postValue(true)
            } else {
                currentPage++
                _records.postValue(BackgroundRefresh(addData(list)))
            }
            _loading.postValue(false)
        }
    }

    // Appends the new page to the shared list and returns a copy of the whole list for posting.
    private fun addData(newList: List<MeetingListItem>): List<MeetingListItem> {
        data.addAll(newList)
        return data.toList()
    }

    fun rename(
        id: Long,
        newName: String,
    ) {
        val url = UrlConfigManager.getFullUrl("meetingRename", appContext)

        viewModelScope.launch {
            // Posts a toast and a snapshot on success even when the id is not in data, because
            // only the replacement depends on finding it.
            repo.rename(url, id, newName) { success ->
                if (success) {
                    // Update local data
                    data.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { index ->
                        data[index] = data[index].copy(title = newName) // Create a new object
                    }
                    ToastUtil.showToast(appContext.getString(R.string.rename_success))
                    _records.postValue(BackgroundRefresh(data.toList()))
                } else {
                    ToastUtil.showToast(appContext.getString(R.string.rename_failure))
                }
            }
        }
    }

    fun switchType(type: Int) {
        if (_currentType.value != type) {
            // setValue requires the main thread, so switchType and switchSort must be called from
            // it.
            _currentType.value = type
            initData()
            loadRecords(searchQuery.value, type, trigger = { BackgroundRefresh(it) })
        }
    }

    fun switchSort(asc: Boolean) {
        if (_sort.value != asc) {
            _sort.value = asc
            initData()
            loadRecords(
                searchQuery.value,
                currentType.value ?: TYPE,
                asc = sort.value!!,
                trigger = { BackgroundRefresh(it) },
            )
        }
    }

    // Always reloads, even when the query has not changed; loadData ignores the passed type
    // whenever the query is non-empty.
    fun updateSearchQuery(query: String) {
        searchQuery.value = query
        initData()
        loadRecords(
            query,
            currentType.value ?: TYPE,
            trigger = { BackgroundRefresh(it) },
        )
    }

    fun delete(id: Long) {
        // Puts the id into the URL in place of the replaceParam placeholder, e.g. id 42 replaces
        // it with 42.
        val url = UrlConfigManager.getFullUrl("meetingDelete", appContext).replace("replaceParam", "$id")

        viewModelScope.launch {
            repo.delete(url, id) { success ->
                if (success) {
                    // After a delete the first page is fetched again, which drops any pages loaded
                    // beyond it.
                    loadRecords(searchQuery.value, currentType.value ?: TYPE, trigger = { BackgroundRefresh(it) }) // Refresh the list
                    ToastUtil.showToast(appContext.getString(R.string.delete_success))
                } else {
                    ToastUtil.showToast(appContext.getString(R.string.delete_failure))
                }
            }
        }
    }

    fun star(id: Long) {
        val url = UrlConfigManager.getFullUrl("star", appContext)

        viewModelScope.launch {
            // On success only the local copy's type is changed to STAR; nothing is fetched again.
            repo.starOrStarred(url, id, STAR) { success ->
                if (success) {
                    // Update local data
                    data.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { index ->
                        data[index] = data[index].copy(type = STAR) // Create a new object
                    }
                    ToastUtil.showToast(appContext.getString(R.string.star_success))
                    _records.postValue(BackgroundRefresh(data.toList()))
                } else {
                    ToastUtil.showToast(appContext.getString(R.string.star_failure))
                }
            }
        }
    }

    fun starred(id: Long) {
        val url = UrlConfigManager.getFullUrl("starred", appContext)

        viewModelScope.launch {
            repo.starOrStarred(url, id, STARRED) { success ->
                if (success) {
                    // When the STAR type is shown, an unstarred item no longer matches that view,
                    // so it is removed rather than retyped as STARRED.
                    if (_currentType.value != STAR) {
                        // Update local data
                        data.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { index ->
                            data[index] = data[index].copy(type = STARRED) // Create a new object
                        }
                        _records.postValue(BackgroundRefresh(data.toList()))
                    } else {
                        data.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { index ->
                            data.removeAt(index)
                        }
                        _records.postValue(BackgroundRefresh(data.toList()))
                    }
                    ToastUtil.showToast(appContext.getString(R.string.unstar_success))
                } else {
                    ToastUtil.showToast(appContext.getString(R.string.unstar_failure))
                }
            }
        }
    }

    // Applies a change made elsewhere to the local list; an id that is not in the list changes
    // nothing and posts nothing.
    fun updateItem(
        id: Long?,
        type: Int?,
        title: String?,
        isDelete: Boolean?,
    ) {
        if (isDelete == true) {
            data.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { index ->
                data.removeAt(index)
                _records.postValue(BackgroundRefresh(data.toList()))
            }
            return
        }
        // A null title keeps the old one, and a type of null or -1 keeps the old type, so
        // updateItem(id, -1, null, false) posts an unchanged copy.
        data.indexOfFirst { it.id == id }.takeIf { it >= 0 }?.let { index ->
            data[index] =
                data[index].copy(
                    title = title ?: data[index].title,
                    // A type of -1 keeps the current type.
                    type = (if (type == -1) null else type) ?: data[index].type,
                )
            _records.postValue(BackgroundRefresh(data.toList()))
        }
    }

    // PAGE_NUM is the first page and PAGE_SIZE the page size sent with every request; STAR and
    // STARRED are the values passed to starOrStarred and stored as an item's type.
    companion object {
        const val TYPE = 0
        const val ASC = false
        const val PAGE_NUM = 1
        const val PAGE_SIZE = 20
        const val STAR = 1
        const val STARRED = 0
    }
}
