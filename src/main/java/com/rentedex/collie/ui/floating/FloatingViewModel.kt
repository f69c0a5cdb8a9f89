/*
 * Loads one page of floating items from the repository on the ViewModel's coroutine scope and
 * publishes it through items. Observers see an empty list before the first load and after any
 * exception.
 */
package com.rentedex.collie.ui.floating

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentedex.model.network.FloatingItem
import com.rentedex.repository.FloatingRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

class FloatingViewModel @Inject constructor(
    private val floatingRepository: FloatingRepository
) : ViewModel() {

    private val _items = MutableLiveData<List<FloatingItem>>(emptyList())
    val items: LiveData<List<FloatingItem>>
        get() = _items

    fun load(page: Int, assistantId: String, pageSize: Int, url: String) {
        viewModelScope.launch {
            try {
                val list =
                    floatingRepository.fetchFloatingList(assistantId, page, pageSize, url)
                // Each item is rebuilt from its id and name only, so other fields from the
                // repository are not carried over.
                val copy: List<FloatingItem> =
                    list.map { FloatingItem(it.id, it.name) }
                _items.postValue(copy)
            } catch (e: Exception) {
                _items.postValue(emptyList())
            }
        }
    }
}
