/*
 * Declares the Retrofit endpoints for auth config, the current user, paged chat history, batch and
 * single history deletion, and renaming a chat. Every call is a suspend function whose result
 * comes wrapped in BaseResponse. The paths start with "/", so Retrofit resolves them from the root
 * of the base URL's host.
 */
package com.rentedex.collie.api

import com.rentedex.collie.bean.UserInfo
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean
import com.rentedex.comi.http.bean.BaseResponse
import com.rentedex.comi.http.bean.DataBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface MainApiInterface {

    @POST("/comi/api/auth/config")
    suspend fun getConfig(): BaseResponse<String>

    @GET("/comi/api/auth/current-user")
    suspend fun getCurrentUser(): BaseResponse<UserInfo>

    @POST("/comi/ai-manager/assistant/info/session/record/page")
    suspend fun getChatHistory(@Body req: ChatHistoryReq): BaseResponse<DataBody<HistoryChatBean>>

    @POST("/comi/ai-manager/assistant/info/session/record/batchDeleteAgentSessionRecord")
    suspend fun deleteHistoryChats(@Body req: List<String>): BaseResponse<Any?>

    @POST("/comi/ai-manager/assistant/info/session/record/updateRecord")
    suspend fun editChatTitle(@Body req: EditChatTitleReq): BaseResponse<Any?>

    @POST("/comi/ai-manager/assistant/info/session/record/{id}/delete")
    suspend fun deleteSingleChatHistory(@Path("id") recordId: String): BaseResponse<Any?>
}
