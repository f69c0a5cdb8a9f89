package com.rentedex.comi.common.viewmodel.bean

/**
 * One chat session record as the history page returns it. action ("open"/"delete") is set before
 * the bean is sent to the page; highlighted and longClickLighted are list state only.
 */
data class HistoryChatBean(
    val id: String = "",
    var name: String = "",
    val assistantId: String = "",
    val superFlag: String = "",
    val iconUrl: String = "",
    val createTime: Long = 0,
    var action: String? = null,
    var highlighted: Boolean = false,
    var longClickLighted: Boolean = false
) {
    companion object {
        fun from(bean: HistoryChatBean): HistoryChatBean = bean.copy()
    }
}
