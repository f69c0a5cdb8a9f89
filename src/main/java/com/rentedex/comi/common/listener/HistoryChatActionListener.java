package com.rentedex.comi.common.listener;

import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean;

import java.util.List;

/** What a row of the chat-history list asks its screen to do. */
public interface HistoryChatActionListener {
    void onLongClick(String id);

    void onCancelLongClick(String id);

    void onEditTitle(String id);

    void onDeleteItem(String id);

    void onDeleteItems(List<String> ids);

    void onSelectAll();

    void onClickItem(HistoryChatBean bean);
}
