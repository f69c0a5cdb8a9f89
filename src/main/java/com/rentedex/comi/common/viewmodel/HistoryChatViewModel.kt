package com.rentedex.comi.common.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean
import com.rentedex.comi.common.viewmodel.bean.HistoryChatItem
import java.util.Calendar

/**
 * Turns the loaded chat records into list rows: grouped under date headers (today, yesterday,
 * last 7 days, last 30 days, earlier), the highlighted and long-pressed session marked, and the
 * loading footer at the end while a page loads. Rows are rebuilt from copies, so the adapter's
 * diff sees every change.
 */
class HistoryChatViewModel : ViewModel() {
    val uiList = MutableLiveData<List<HistoryChatItem>>(emptyList())

    private var beans: List<HistoryChatBean> = emptyList()
    private var highlightedId = ""
    private var longClickId = ""
    private var loadingFooter = false

    fun updateData(list: List<HistoryChatBean>) {
        beans = list.toList()
        publish()
    }

    fun highlightById(id: String) {
        highlightedId = id
        publish()
    }

    /** Marks the long-pressed session; an id not in the list ("" on popup dismiss) clears it. */
    fun longClickHighlightById(id: String) {
        longClickId = id
        publish()
    }

    fun showLoadingFooter(show: Boolean) {
        loadingFooter = show
        publish()
    }

    /** Drops the long-pressed session from the rows. */
    fun deleteSelected() {
        beans = beans.filter { it.id != longClickId }
        longClickId = ""
        publish()
    }

    private fun publish() {
        val rows = ArrayList<HistoryChatItem>()
        var lastTitle: String? = null
        val now = System.currentTimeMillis()
        beans.forEach { bean ->
            val title = groupTitle(bean.createTime, now)
            if (title != lastTitle) {
                rows.add(HistoryChatItem.Header(title))
                lastTitle = title
            }
            rows.add(HistoryChatItem.ChatItem(HistoryChatBean.from(bean).apply {
                highlighted = id == highlightedId
                longClickLighted = id == longClickId
            }))
        }
        if (loadingFooter) rows.add(HistoryChatItem.Footer)
        uiList.value = rows
    }

    private fun groupTitle(time: Long, now: Long): String {
        val startOfToday = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
        }.timeInMillis
        val day = 24 * 60 * 60 * 1000L
        return when {
            time >= startOfToday -> "今天"
            time >= startOfToday - day -> "昨天"
            time >= startOfToday - 6 * day -> "7天内"
            time >= startOfToday - 29 * day -> "30天内"
            else -> "更早"
        }
    }
}
