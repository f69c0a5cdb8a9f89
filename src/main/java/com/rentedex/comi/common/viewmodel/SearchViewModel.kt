package com.rentedex.comi.common.viewmodel

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean

/**
 * Search screen state: the saved keyword tags (newest first, kept in preferences "search_history")
 * and the current result list. Updates are set on the calling (main) thread.
 */
class SearchViewModel(application: Application) : AndroidViewModel(application) {
    private val prefs = application.getSharedPreferences("search_history", Context.MODE_PRIVATE)
    private val gson = Gson()
    val historyTags = MutableLiveData<List<String>>()
    val searchResults = MutableLiveData<List<HistoryChatBean>>()

    fun loadHistory() {
        val json = prefs.getString("tags", null)
        historyTags.value = if (json == null) emptyList()
        else gson.fromJson(json, object : TypeToken<List<String>>() {}.type)
    }

    fun saveHistory(keyword: String) {
        if (keyword.isEmpty()) return
        store(listOf(keyword) + currentTags().filter { it != keyword })
    }

    fun deleteHistoryTag(tag: String) {
        store(currentTags().filter { it != tag })
    }

    fun clearAllHistory() {
        store(emptyList())
    }

    fun hasSearchHistory(): Boolean = currentTags().isNotEmpty()

    /** A tag chosen from the history is searched again, so it moves to the front. */
    fun search(keyword: String) {
        saveHistory(keyword)
    }

    fun clearSearchResult() {
        searchResults.value = emptyList()
    }

    fun updateSearchResult(results: List<HistoryChatBean>) {
        searchResults.value = results
    }

    private fun currentTags(): List<String> {
        if (historyTags.value == null) loadHistory()
        return historyTags.value ?: emptyList()
    }

    private fun store(tags: List<String>) {
        prefs.edit().putString("tags", gson.toJson(tags)).apply()
        historyTags.value = tags
    }
}
