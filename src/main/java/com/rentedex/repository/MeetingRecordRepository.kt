/*
 * Exposes the meeting-record HTTP endpoints as suspend functions, each returning the BaseResponse
 * from MeetingApiInterface unchanged. Calls that send a body first pack their arguments into a
 * request object such as MeetingRecordReq, MeetingTask or MeetingTitle. The rest pass ids, paging
 * values or permission names straight through. No state is kept between calls.
 */
package com.rentedex.repository

import com.rentedex.comi.http.api.MeetingApiInterface
import com.rentedex.comi.http.bean.BaseResponse
import com.rentedex.comi.http.net.HttpManager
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
import javax.inject.Inject

class MeetingRecordRepository @Inject constructor() {

    /**
     * Because api is a getter, HttpManager.createApi is called again on every method call rather
     * than once per repository.
     */
    private val api get() = HttpManager.createApi(MeetingApiInterface::class.java)

    suspend fun getOriginalMeeting(pageNum: Int, pageSize: Int, meetingId: String): BaseResponse<List<MeetingParagraph>> =
        api.getOriginalMeeting(pageNum, pageSize, meetingId)

    suspend fun createMeetingTask(templateId: String, meetingId: String): BaseResponse<TongyiASR> =
        api.createMeetingTask(CreateMeetingTask(templateId, meetingId))

    suspend fun getRecordTemplateList(): BaseResponse<List<RecordTemplateBean>> = api.getRecordTemplateList()

    suspend fun getRelatedMeetings(): BaseResponse<List<RelatedMeeting>> = api.getRelatedMeetingList()

    suspend fun getMeetingPermissionList(permissions: Array<String>): BaseResponse<Map<String, Boolean>> =
        api.getPermissionList(permissions)

    suspend fun getMeetingRecordList(pagenum: Int, pageSize: Int): BaseResponse<List<MeetingBean>> =
        api.getMeetingRecordList(pagenum, pageSize)

    suspend fun uploadRecord(content: String, meetingId: String, startTime: Int, speakerId: String): BaseResponse<Any> =
        api.uploadRecord(MeetingRecordReq(content, meetingId, startTime, speakerId))

    /**
     * One endpoint serves both saving and stopping; isCancel travels inside MeetingTask together
     * with the title, text and duration.
     */
    suspend fun saveOrStopTask(taskId: String, title: String, originText: String, duration: Int, isCancel: Boolean): BaseResponse<Any> =
        api.saveOrStopTask(MeetingTask(taskId, title, originText, duration, isCancel))

    suspend fun updateMeetingTitle(id: String, title: String): BaseResponse<Any> =
        api.updateMeetingTitle(MeetingTitle(id, title))

    /**
     * Collecting and cancelling both send 1 as the second MeetingCollect value, so the endpoint
     * called is what tells the two apart.
     */
    suspend fun collectMeeting(id: String): BaseResponse<Any> =
        api.collectMeeting(MeetingCollect(id, 1))

    suspend fun cancelCollectMeeting(id: String): BaseResponse<Any> =
        api.cancelCollectMeeting(MeetingCollect(id, 1))

    suspend fun deleteMeeting(id: String): BaseResponse<Any> =
        api.deleteMeeting(id)

    suspend fun getMeetingInfo(id: String): BaseResponse<MeetingInfo> =
        api.getMeetingInfo(id)

    suspend fun getShortToken(): BaseResponse<String> =
        api.getShortToken()

    suspend fun getGuideInfo(id: String): BaseResponse<MeetingSummary> =
        api.getGuideInfo(id)
}
