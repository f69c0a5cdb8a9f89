/*
 * Fetches assistant lists from the server and returns them to callers through a callback that
 * takes the list and a success flag. Each method builds the same request body, differing only in
 * keyword. It posts that body through the inherited post with a success lambda and a failure
 * lambda, and gson parses the response into a DataBody whose content is passed on. The two
 * full-list methods show a loading dialog and dismiss it in both lambdas, while the search shows
 * none.
 */
package com.rentedex.collie.model

import android.app.Activity
import android.content.Intent
import com.google.gson.reflect.TypeToken
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.ui.serverconfig.ServerAddActivity
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.bean.DataBody
import com.rentedex.comi.http.net.ApiClient
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.model.network.AIBean
import com.rentedex.model.network.AssistParamsReq
import com.rentedex.model.network.AssistReq
import com.rentedex.model.network.PageInfo

/**
 * AI助理模型
 * @param context 上下文 继承[Activity]
 */
class AIModel(val context: Activity) : ApiClient(context) {

    /**
     * 获取AI助理列表
     * @param resultAction 结果回调 (list : ArrayList<[AIBean]>,success:Boolean)
     */
    fun getAIAssistanceList(resultAction: (ArrayList<AIBean>, Boolean) -> Unit) {
        // The dialog is closed in both the success and the failure lambda below; on failure
        // resultAction is never called, so callers receive no false result from this method.
        LoadingUtil.getInstance().showLoading(context, "请求中")
        //创建一个AI助理请求对象
        val req = AssistReq(PageInfo(1, 500, true), AssistParamsReq("", 0))
        //发送请求
        post(UrlConfigManager.getBaseUrl() + "/comi/ai-manager/assistant/info/app/page", req, { str ->
            val type = object : TypeToken<DataBody<AIBean>>() {}.type
            val dataBody: DataBody<AIBean> = gson.fromJson(str, type)
            resultAction(dataBody.content, true)
            LoadingUtil.getInstance().dismissLoading()
        }, { _, _ ->
            LoadingUtil.getInstance().dismissLoading()
        })
    }

    /**
     * 搜索智能助理
     * @param keyWords 关键字
     * @param resultAction 结果回调
     */
    fun searchAgentList(
        keyWords: String,
        resultAction: (ArrayList<AgentBean>, Boolean) -> Unit,
    ) {
        //创建一个AI助理请求对象
        val req = AssistReq(PageInfo(1, 500, true), AssistParamsReq(keyWords, 0))
        //发送请求
        post(
            UrlConfigManager.getBaseUrl() + "/rentedex/comi-server/ai-manager/assistant/info/app/page",
            req,
            { str ->
                val type = object : TypeToken<DataBody<AgentBean>>() {}.type
                val dataBody: DataBody<AgentBean> = gson.fromJson(str, type)
                resultAction(dataBody.content, true)
            },
            { _, message ->
                resultAction(ArrayList(), false)
                // Unlike the two full-list methods, a failure here reports an empty list with
                // false and shows the failure message as a toast.
                ToastUtil.showToast(message)
            })
    }

    /**
     * 获取智能助理列表
     * @param resultAction 结果回调 (list : ArrayList<[AgentBean]>,success:Boolean)
     */
    fun getAgentList(resultAction: (ArrayList<AgentBean>, Boolean) -> Unit) {
        LoadingUtil.getInstance().showLoading(context, "请求中")
        //创建一个AI助理请求对象
        val req = AssistReq(PageInfo(1, 500, true), AssistParamsReq("", 0))
        //发送请求
        post(UrlConfigManager.getBaseUrl() + "/rentedex/comi-server/ai-manager/assistant/info/app/page", req, { str ->
            val type = object : TypeToken<DataBody<AgentBean>>() {}.type
            val dataBody: DataBody<AgentBean> = gson.fromJson(str, type)
            resultAction(dataBody.content, true)
            LoadingUtil.getInstance().dismissLoading()
        }, { _, _ ->
            LoadingUtil.getInstance().dismissLoading()
        })
    }

    /**
     * Closes any open loading dialog first, then starts ServerAddActivity from the held context.
     */
    override fun gotoSetUrl(activity: Activity) {
        LoadingUtil.getInstance().dismissLoading()
        context.startActivity(Intent(context, ServerAddActivity::class.java))
    }
}
