/*
 * Backs the main screen by launching coroutines in viewModelScope that call MainApiManager through
 * requestFlow, then passing results back through LiveData or caller-supplied callbacks. Calls to
 * getChatHistory share paging state through currentPageNum, pageSize and hasMoreData. A refresh
 * restarts at page 1 and replaces the list. A load-more call appends to the list and moves to the
 * next page only after a full page came back. User and config results are also saved to
 * JetpackSecurityUtil storage and BaseApplication fields.
 */
package com.rentedex.collie.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.api.ChatHistoryReq
import com.rentedex.collie.api.EditChatTitleReq
import com.rentedex.collie.api.HistoryPageInfo
import com.rentedex.collie.api.MainApiManager
import com.rentedex.collie.api.SearchHistoryParams
import com.rentedex.collie.bean.UserInfo
import com.rentedex.comi.common.utils.JetpackSecurityUtil
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean
import com.rentedex.comi.http.net.requestFlow
import com.rentedex.comi.http.url.UrlConfigManager
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {
    /**
     * 聊天历史列表会分页加载，所以通过分页加载的内容会通过在原来的数据源上进行增量更新
     */
    val chatHistory = MutableLiveData<ArrayList<HistoryChatBean>>()

    /**
     * 当前查询的页码
     */
    var currentPageNum = 1

    /**
     * 设置查询的页大小
     */
    var pageSize = 20

    /**
     * 是否还有更多的聊天历史提供查询，默认第一次是有的，这里初始化设置为true
     */
    var hasMoreData = MutableLiveData(true)

    /**
     * 获取当前用户信息
     */
    fun getCurrentUserInfo(result: (UserInfo?) -> Unit) {
        viewModelScope.launch {
            // The error-code handler clears the application's stored user info and shows the
            // server message as a toast; the loading callback only dismisses the shared loading
            // view and never shows it.
            val userInfo = requestFlow(errorCodeHandle = { code, errorMsg ->
                BaseApplication.getInstance().clearUserInfo()
                ToastUtil.showToast(errorMsg)
            }, {
                MainApiManager.api.getCurrentUser()
            }, loadingViewControl = { isShow ->
                // 加载结束时隐藏loading
                if (!isShow) {
                    LoadingUtil.getInstance().dismissLoading()
                }
            })
            // The callback runs before anything is saved, and it runs even when userInfo is null,
            // so callers must handle null and cannot rely on the BaseApplication fields being
            // filled yet.
            result.invoke(userInfo)
            if (userInfo != null) {
                //存入用户ID
                JetpackSecurityUtil.getInstance(BaseApplication.getInstance(), "")
                    .saveData("userId", userInfo.id)
                /**
                 * 存入用户头像、名称等信息
                 */
                BaseApplication.getInstance().apply {
                    // The avatar path is appended to baseUrl as is, with no separator added, so
                    // avatarUrl must already fit directly after the base URL.
                    headIcon = UrlConfigManager.baseUrl + userInfo.avatarUrl
                    name = userInfo.nickname
                    userName = userInfo.username
                    job = userInfo.postName
                }


            }
        }
    }

    /**
     * 获取当前服务器的相关配置
     */
    fun getConfig(result: () -> Unit) {
        viewModelScope.launch {
            val config = requestFlow(requestCall = {
                MainApiManager.api.getConfig()
            })
            // When config is null, result is never invoked, so callers waiting on it get no
            // signal.
            if (config != null) {
                JetpackSecurityUtil.getInstance(BaseApplication.getInstance(), "")
                    .saveData("speechConfig", config)
                result.invoke()
            }

        }
    }

    /**
     * 进行聊天记录的搜索
     * @param keyWords 检索的关键字，模糊匹配
     * @param isRefresh 是否是刷新操作
     */
    fun getChatHistory(keyWords: String, isRefresh: Boolean) {
        viewModelScope.launch {
            if (isRefresh) {
                currentPageNum = 1
            } else {
                /**
                 * 如果此时已经提示没有更多数据了，那么不执行继续加载更多数据逻辑
                 */
                if (!hasMoreData.value!!)
                    return@launch
            }
            // 进行一次聊天记录的搜索
            val chatHistoryPage = requestFlow(requestCall = {
                MainApiManager.api.getChatHistory(
                    ChatHistoryReq(
                        HistoryPageInfo(currentPageNum, pageSize),
                        SearchHistoryParams(keyWords)
                    )
                )
            })
            if (chatHistoryPage != null && chatHistoryPage.content != null) {
                if (isRefresh)
                // 如果是刷新那么直接刷新到最后一次更新的数据
                    chatHistory.value = chatHistoryPage.content
                else {
                    //保证空指针的处理
                    if (chatHistory.value == null)
                        chatHistory.value = ArrayList()
                    //如果不是刷新那么将其加入原来的数据中
                    val resList = ArrayList<HistoryChatBean>()
                    resList.addAll(chatHistory.value!!)
                    resList.addAll(chatHistoryPage.content!!)
                    chatHistory.value = resList
                }
                // A page counts as the last one when it holds fewer items than pageSize. With
                // pageSize 20, a page of 20 items sets hasMoreData to true and moves
                // currentPageNum from 1 to 2; a page of 7 items sets it to false and leaves the
                // page number unchanged.
                hasMoreData.value = chatHistoryPage.content!!.size == pageSize
                /**
                 * 还有更多数据时，更新一下当前页数
                 */
                if (hasMoreData.value!!)
                    currentPageNum += 1
            } else {
                /**
                 * 如果此时没有数据，那么将其中的更多设置为false，不进行后续的查询工作了,提醒页面显示没有更多
                 */
                hasMoreData.value = false
                // A null page or null content ends paging. A refresh also empties the list, while
                // a load-more call keeps the items already shown.
                if (isRefresh) //如果此时为刷新数据，需要将之前的数据清空
                    chatHistory.value = ArrayList<HistoryChatBean>()
            }

        }
    }

    /**
     * 更新当前对话的标题
     */
    fun editChatHistoryTitle(id: String, name: String, result: (Boolean) -> Unit) {
        viewModelScope.launch {
            // result gets false from the error-code handler and true only when requestFlow returns
            // a non-null value; the two delete methods below follow the same pattern.
            requestFlow(errorCodeHandle = { code, errorMsg ->
                result.invoke(false)
            }, {
                MainApiManager.api.editChatTitle(EditChatTitleReq(id, name))
            })?.run {
                result.invoke(true)
            }
        }
    }

    /**
     * 删除单条聊天记录
     */
    fun deleteSingleChatHistory(id: String, result: (Boolean) -> Unit) {
        viewModelScope.launch {
            requestFlow(errorCodeHandle = { code, errorMsg ->
                result.invoke(false)
            }, {
                MainApiManager.api.deleteSingleChatHistory(id)
            })?.run {
                result.invoke(true)
            }
        }
    }

    /**
     * 删除多条聊天记录
     * @param ids 删除的聊天记录列表
     */
    fun deleteMultiChatHistory(ids: List<String>, result: (Boolean) -> Unit) {
        viewModelScope.launch {
            requestFlow(errorCodeHandle = { code, errorMsg ->
                result.invoke(false)
            }, {
                MainApiManager.api.deleteHistoryChats(ids)
            })?.run {
                result.invoke(true)
            }
        }
    }
}
