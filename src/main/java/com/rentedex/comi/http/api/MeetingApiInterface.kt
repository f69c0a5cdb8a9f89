/*
 * Declares the Retrofit calls for transcript tasks: paging a meeting's paragraphs, creating,
 * saving and stopping tasks, templates, recent and related records, titles, favourites, deletion,
 * details, a short token and the summary guide, plus a permission check. Each call suspends and
 * wraps its payload in BaseResponse, which requestFlow can unwrap.
 */
package com.rentedex.comi.http.api

import com.rentedex.comi.http.bean.BaseResponse
import com.rentedex.model.network.CreateMeetingTask
import com.rentedex.model.network.MeetingBean
import com.rentedex.model.network.MeetingCollect
import com.rentedex.model.network.MeetingInfo
import com.rentedex.model.network.MeetingParagraph
import com.rentedex.model.network.MeetingRecordReq
import com.rentedex.model.network.MeetingSummary
import com.rentedex.model.network.MeetingTask
import com.rentedex.model.network.MeetingTitle
import com.rentedex.model.network.RecordTemplateBean
import com.rentedex.model.network.RelatedMeeting
import com.rentedex.model.network.TongyiASR
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Meeting recording and its records on the current server. */
interface MeetingApiInterface {
    /**
     * These paths have no leading "/", so Retrofit appends them to the base URL, keeping any path
     * it has. HttpManager makes sure the base ends with "/", which this resolution needs.
     */
    @GET("comi/api/biz/transcript-task/paragraph/page")
    suspend fun getOriginalMeeting(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
        @Query("meetingId") meetingId: String,
    ): BaseResponse<List<MeetingParagraph>>

    /**
     * The body is written as JSON by the Gson converter that HttpManager installs.
     */
    @POST("comi/api/biz/transcript-task/create")
    suspend fun createMeetingTask(@Body body: CreateMeetingTask): BaseResponse<TongyiASR>

    @GET("comi/api/biz/transcript-template/list")
    suspend fun getRecordTemplateList(): BaseResponse<List<RecordTemplateBean>>

    @GET("comi/api/biz/transcript-task/related")
    suspend fun getRelatedMeetingList(): BaseResponse<List<RelatedMeeting>>

    /**
     * The permission names go out as a JSON array. The answer's data is read as a map from name to
     * boolean.
     */
    @POST("comi/api/biz/permission/check")
    suspend fun getPermissionList(@Body permissions: Array<String>): BaseResponse<Map<String, Boolean>>

    @GET("comi/api/biz/transcript-task/recent")
    suspend fun getMeetingRecordList(
        @Query("pageNum") pageNum: Int,
        @Query("pageSize") pageSize: Int,
    ): BaseResponse<List<MeetingBean>>

    /**
     * The data type is Any, so callers can only act on success or failure, not on a typed payload.
     */
    @POST("comi/api/biz/transcript-task/record")
    suspend fun uploadRecord(@Body body: MeetingRecordReq): BaseResponse<Any>

    @POST("comi/api/biz/transcript-task/save")
    suspend fun saveOrStopTask(@Body body: MeetingTask): BaseResponse<Any>

    @POST("comi/api/biz/transcript-task/title")
    suspend fun updateMeetingTitle(@Body body: MeetingTitle): BaseResponse<Any>

    @POST("comi/api/biz/transcript-task/collect")
    suspend fun collectMeeting(@Body body: MeetingCollect): BaseResponse<Any>

    /**
     * Takes the same body type as collectMeeting; only the path differs.
     */
    @POST("comi/api/biz/transcript-task/cancel-collect")
    suspend fun cancelCollectMeeting(@Body body: MeetingCollect): BaseResponse<Any>

    /**
     * The id fills the {id} path segment, and Retrofit URL-encodes it.
     */
    @POST("comi/api/biz/transcript-task/{id}/delete")
    suspend fun deleteMeeting(@Path("id") id: String): BaseResponse<Any>

    @GET("comi/api/biz/transcript-task/info/{id}")
    suspend fun getMeetingInfo(@Path("id") id: String): BaseResponse<MeetingInfo>

    @GET("comi/api/biz/transcript-task/short-token")
    suspend fun getShortToken(): BaseResponse<String>

    @GET("comi/api/biz/transcript-task/guide/{id}")
    suspend fun getGuideInfo(@Path("id") id: String): BaseResponse<MeetingSummary>
}
