/*
 * Exposes meeting-record operations to the UI by passing each repository call to the inherited
 * request helper together with error and success handlers. Those handlers either update the
 * LiveData fields originText and meetingSummary or call back to the caller. File downloads bypass
 * the repository: they build URLs from UrlConfigManager's base URL and hand them to OkHttpUtil.
 * Each download stores its Call in the shared call field, so stopDownLoad acts only on the most
 * recently started download.
 */
package com.rentedex.collie.ui.meeting

import androidx.lifecycle.MutableLiveData

import com.rentedex.collie.model.BaseViewModel
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.OkHttpUtil
import com.rentedex.model.network.MeetingBean
import com.rentedex.model.network.MeetingInfo
import com.rentedex.model.network.MeetingParagraph
import com.rentedex.model.network.MeetingSummary
import com.rentedex.model.network.RecordTemplateBean
import com.rentedex.model.network.RelatedMeeting
import com.rentedex.model.network.TongyiASR
import com.rentedex.repository.MeetingRecordRepository

import java.io.File

import javax.inject.Inject

import okhttp3.Call

class MeetingViewModel @Inject constructor(private val repo: MeetingRecordRepository) :
        BaseViewModel() {
    /**
     * Each successful page replaces the previous value rather than appending to it, so gathering
     * earlier pages is up to the observer.
     */
    val originText = MutableLiveData<List<MeetingParagraph?>?>()
    /**
     * A new download overwrites this field, so an earlier download can no longer be cancelled
     * through it.
     */
    var call: Call? = null
    /**
     * Set by getGuideInfo; on failure it is set to null, so observers must handle null.
     */
    val meetingSummary = MutableLiveData<MeetingSummary>()

    // 获取原文
    @JvmOverloads
    fun getOriginalMeeting(id: String, pageNum: Int, onError: () -> Unit = {}) {
        // The page size is fixed at 20. A failed request leaves originText as it was and calls
        // onError.
        request({ repo.getOriginalMeeting(pageNum, 20, id) },
                { _, _ -> onError() },
                null,
                { originText.value = it })
    }

    //创建记录任务
    fun createMeetingRecordTask(
            templateId: String, relatedMeetingId: String,
            result: (TongyiASR) -> Unit,
            onError: (Int, String) -> Unit
    ) {
        // The error code and message are forwarded unchanged, unlike most methods below, which
        // drop one or both.
        request(
                { repo.createMeetingTask(templateId, relatedMeetingId) },
                { code, msg -> onError(code, msg) },
                null,
                { result(it) }
        )
    }

    //获取记录模板列表
    fun getRecordTemplateList(result: (List<RecordTemplateBean>) -> Unit) {
        // No error handler is passed here, so result is called only on success and the caller gets
        // no signal on failure; the same holds for the next three methods.
        request(
                { repo.getRecordTemplateList() },
                onSuccess = { result(it) }
        )
    }

    //获取关联会议
    fun getRelatedMeetings(result: (List<RelatedMeeting>) -> Unit) {
        request(
                { repo.getRelatedMeetings() },
                onSuccess = { result(it) }
        )
    }

    //获取用户模块权限
    fun getMeetingPermissionList(
            permissions: Array<String>,
            result: (Map<String, Boolean>) -> Unit
    ) {
        request(
                { repo.getMeetingPermissionList(permissions) },
                onSuccess = { result(it) }
        )
    }

    //查询会议记录
    fun queryMeetings(
            pageNum: Int,
            pageSize: Int,
            result: (List<MeetingBean>) -> Unit
    ) {
        request(
                { repo.getMeetingRecordList(pageNum, pageSize) },
                onSuccess = { result(it) }
        )
    }

    //添加文字记录
    fun uploadRecord(meetingId: String, startTime: Int, duration: Int, content: String, speakerId: String) {
        // The success handler does nothing, so the caller receives no feedback either way.
        request(
                { repo.uploadRecord(content, meetingId, startTime, speakerId) },
                onSuccess = {}
        )
    }

    //结束或保存会议任务
    fun stopOrSaveMeetingTask(
            taskId: String, title: String,
            originText: String, duration: Int,
            isCancel: Boolean = false, result: (Boolean) -> Unit
    ) {
        // isCancel is passed straight to the repository; the outcome is reduced to a Boolean,
        // dropping the error code and message.
        request(
                { repo.saveOrStopTask(taskId, title, originText, duration, isCancel) },
                onError = { _, _ -> result(false) },
                onSuccess = { result(true) }
        )
    }

    //更新会议标题
    fun updateMeetingTitle(
            id: String, title: String,
            result: (Boolean, String) -> Unit
    ) {
        // On success the message is an empty string; on failure it is the error message.
        request(
                { repo.updateMeetingTitle(id, title) },
                onError = { _, msg -> result(false, msg) },
                onSuccess = { result(true, "") })
    }

    //收藏会议
    fun collectMeeting(
            id: String, isCollect: Boolean,
            result: (Boolean, String) -> Unit
    ) {
        request(
                {
                    // isCollect chooses between collecting and cancelling the collection, and both
                    // branches share the same handlers.
                    if (isCollect) repo.collectMeeting(id)
                    else repo.cancelCollectMeeting(id)
                },
                onError = { _, msg -> result(false, msg) },
                onSuccess = { result(true, "") }
        )
    }

    //删除会议
    fun deleteMeeting(id: String, result: (Boolean) -> Unit) {
        request(
                { repo.deleteMeeting(id) },
                onError = { _, _ -> result(false) },
                onSuccess = { result(true) }
        )
    }

    //获取会议信息
    fun getMeetingInfo(taskId: String, result: (MeetingInfo) -> Unit) {
        // On failure result still receives a default-constructed MeetingInfo, so the caller cannot
        // tell a failure from empty info by the callback alone.
        request(
                { repo.getMeetingInfo(taskId) },
                onError = { _, _ -> result(MeetingInfo()) },
                onSuccess = { result(it) }
        )
    }

    fun getShortToken(result: (String) -> Unit) {
        // On failure a toast shows the message and result gets an empty string.
        request(
                { repo.getShortToken() },
                onError = { _, msg -> ToastUtil.showToast(msg);result("") },
                onSuccess = {
                    result(it)
                })
    }

    fun getGuideInfo(id: String) {
        request(
                { repo.getGuideInfo(id) },
                onError = { _, msg ->
                    meetingSummary.value = null
                    ToastUtil.showToast(msg)
                },
                onSuccess = { meetingSummary.value = it })
    }

    /**
     * Builds the URL only and sends no request; for example, id "42" and token "t" give the base
     * URL followed by "/comi/api/biz/transcript-task/download-audio/42?token=t", with the token
     * appended as-is.
     */
    fun getAudioPath(id: String, token: String): String {
        return UrlConfigManager.getBaseUrl() +
                "/comi/api/biz/transcript-task/download-audio/" + id +
                "?token=" + token
    }

    fun stopDownLoad() {
        // Does nothing if no download has been started.
        call?.cancel()
    }


    fun downloadExportFile(
            id: String, path: String,
            result: (Boolean) -> Unit
    ) {
        // downloadFile runs on a new thread, so call is assigned only once that thread runs; a
        // stopDownLoad right after this method returns may still see null or the previous Call.
        Thread {
            // Same audio endpoint as getAudioPath, but without the token query parameter.
            call = OkHttpUtil.downloadFile(
                    UrlConfigManager.getBaseUrl() +
                            "/comi/api/biz/transcript-task/download-audio/" + id,
                    File(path), object : OkHttpUtil.DownloadCallback {
                override fun onFailure(e: Exception) {
                    result(false)
                }

                override fun onSuccess(file: File) {
                    result(true)

                }

            })
        }.start()

    }

    /**
     * Unlike downloadExportFile, downloadFile is called on the caller's thread; id "42" and type 1
     * give a URL ending in "/export/42/1".
     */
    fun downloadDocumentFile(id: String, type: Int, path: String, result: (Boolean, String) -> Unit) {
        call = OkHttpUtil.downloadFile(
                UrlConfigManager.getBaseUrl() +
                        "/comi/api/biz/transcript-task/export/" + id + "/" + type,
                File(path), object : OkHttpUtil.DownloadCallback {
            override fun onFailure(e: Exception) {
                result(false, "")
            }

            override fun onSuccess(file: File) {
                // Success passes back the requested path string, while failure passes an empty
                // string.
                result(true, path)

            }

        })
    }


}
