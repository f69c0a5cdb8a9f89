package com.rentedex.comi.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A screen's string cache; cacheData emits a copy of the whole map after each put. */
class CacheViewModel : ViewModel() {
    private val cache = HashMap<String, String?>()
    val cacheData = MutableLiveData<Map<String, String?>>()

    @Synchronized
    fun putCache(key: String, value: String?) {
        cache[key] = value
        cacheData.postValue(HashMap(cache))
    }

    @Synchronized
    fun getCache(key: String): String? = cache[key]
}
