package com.rentedex.comi.common.viewmodel.bean

/** A row of the chat-history list: a date header, a chat, or the loading footer. */
sealed class HistoryChatItem {
    data class Header(val title: String) : HistoryChatItem()
    data class ChatItem(val bean: HistoryChatBean) : HistoryChatItem()
    object Footer : HistoryChatItem()
}
