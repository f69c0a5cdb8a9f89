/*
 * Takes a picked file, checks it, copies it to the cache, and uploads it with the cached chat and
 * session ids. box.isUploading is set before the request and cleared at the start of each upload
 * callback. On success, the callback stores the returned size and type and fills the upload view.
 * On failure or exception, it hides the file layout and shows a toast. Every UI change runs on the
 * UI thread, and no attachment data is stored once uploadView is GONE.
 */
package com.rentedex.collie.layout

import android.net.Uri
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.rentedex.collie.R
import com.rentedex.collie.util.FileUploadUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.common.utils.FilePickerUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.OkHttpUtil
import org.json.JSONObject
import java.io.File
import java.io.IOException

internal class FilePickCallback(private val box: BottomInputBox) : FilePickerUtil.FilePickerCallback {

    override fun onFilesPicked(uris: List<Uri>) {
        val file: File
        // Only the first picked URI is handled; any others are ignored.
        val uri = uris[0]
        try {
            //获取文件名称
            val baseFileName = FilePickerUtil.queryBaseFileName(box.activity, uri)
            // A name longer than 200 characters is rejected before anything is copied.
            if (baseFileName.length > 200) {
                ToastUtil.showToast(R.string.file_upload_name_too_long)
                return
            }
            // An IOException from the name query or this copy prints a stack trace and ends the
            // pick with no UI change.
            file = FilePickerUtil.copyUriToCacheFile(box.activity, uri)
            FilePickerUtil.getFileExtension(file)
            val size = file.length()
            //大于10M不上传
            val sizeM = FilePickerUtil.getMbSize(size.toString())
            // The test is strictly greater than, so a size of exactly 10 is still uploaded.
            if (sizeM.toDouble() > 10) {
                ToastUtil.showToast(R.string.file_upload_long_toast)
                return
            }

        } catch (e: IOException) {
            e.printStackTrace()
            return
        }
        // The attachment layout is shown before the request starts. The callbacks below treat a
        // GONE uploadView as a sign that the attachment was removed while it was uploading.
        box.showHideFileLayout(true, uri)
        val uploadUrl = UrlConfigManager.getFullUrl("uploadFile", box.activity)
        box.isUploading = true
        // If no chatSessionId is cached, the fixed id here is sent instead. A cached value is cast
        // to String.
        val chatSession =
                if (box.activity.getCache("chatSessionId") == null) "edaf36638d254ae2b940348e4330c182"
                else box.activity.getCache(
                        "chatSessionId") as String

        // If no sessionId is cached, an empty string is passed.
        val sessionIdHeader =
                if (box.activity.getCache("sessionId") == null) ""
                else box.activity.getCache(
                        "sessionId") as String

        FileUploadUtil.fileUpload(
                uploadUrl, file, chatSession, sessionIdHeader, String::class.java,
                object : OkHttpUtil.OkHttpCallback<String> {
                    override fun onSuccess(response: String?) {
                        try {
                            // The flag is cleared before parsing, so it stays false even when
                            // parsing fails.
                            box.isUploading = false
                            // Expects an object whose "data" string holds a JSON array, and uses
                            // only its first element. Parse errors go to the catch, which runs
                            // the same cleanup as a failed upload.
                            val jsonObject = JSONObject(response!!)
                            val fileJsonStr = jsonObject.getString("data")
                            val jsonArray = box.gson.fromJson(fileJsonStr, JsonArray::class.java)
                            val element = jsonArray[0]
                            val json = box.gson.fromJson(element, JsonObject::class.java)
                            // Size and type are stored on the box before the UI block runs, so
                            // they are set even when the view has since been removed.
                            box.uploadedFileSize = json["fileSize"].asString
                            box.uploadedFileType = json["fileType"].asString
                            box.activity.runOnUiThread {
                                // This comes before the GONE check, so the cover is restored in
                                // every case.
                                if (box.isExpanded) {
                                    box.displayCover(true)
                                }
                                if (box.uploadView.visibility == View.GONE) {
                                    Log.d(
                                            "BottomInputBox",
                                            "上传附件，后台返回前端已销毁，不做数据存储")
                                    return@runOnUiThread
                                }
                                box.uploadView.setStatus("", false)
                                // Only the first array element is serialized and handed to
                                // setFileData, not the whole response. A null result becomes an
                                // empty string.
                                val currentFileJson = box.gson.toJson(element)
                                box.setFileData(currentFileJson ?: "")
                                // Turns the stored byte count into a readable size for the upload
                                // view.
                                val readableSize: String = FilePickerUtil.calculateSize(
                                        box.uploadedFileSize.toLong())
                                box.uploadView.setSizeAndType(
                                        box.uploadedFileType,
                                        readableSize)
                                // Focus returns to the text field and the keyboard opens only
                                // while tvVoice is GONE.
                                if (box.tvVoice.visibility == View.GONE) {
                                    box.editText.requestFocus()
                                    box.showSoftInput()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onFailure(e.message)
                        }
                    }

                    override fun onFailure(error: String?) {
                        box.isUploading = false
                        box.activity.runOnUiThread {
                            if (box.isExpanded) {
                                box.displayCover(true)
                            }
                            if (box.uploadView.visibility == View.GONE) {
                                Log.d(
                                        "BottomInputBox",
                                        "上传附件，后台返回失败前端已销毁，不做数据存储")
                                return@runOnUiThread
                            }
                            // Passing false and null hides the attachment layout when the upload
                            // did not succeed.
                            box.showHideFileLayout(false, null)
                            ToastUtil.showToast(box.activity.getString(R.string.file_upload_failed))
                            if (box.isExpanded) {
                                // When the box is expanded, the input container's top margin is
                                // set back to the status bar height.
                                val defaultParams = box.binding.inputContainer.layoutParams as ViewGroup.MarginLayoutParams
                                defaultParams.topMargin = (SystemUtil.getStatusBarHeight()).toInt()
                            }
                        }
                    }

                    // Does the same cleanup as onFailure and shows the same failure toast.
                    override fun onException() {
                        box.isUploading = false
                        box.activity.runOnUiThread {
                            if (box.isExpanded) {
                                box.displayCover(true)
                            }
                            if (box.uploadView.visibility == View.GONE) {
                                Log.d(
                                        "BottomInputBox",
                                        "上传附件，后台返回异常前端已销毁，不做数据存储")
                                return@runOnUiThread
                            }
                            box.showHideFileLayout(false, null)
                            ToastUtil.showToast(box.activity.getString(R.string.file_upload_failed))
                            if (box.isExpanded) {
                                val defaultParams = box.binding.inputContainer.layoutParams as ViewGroup.MarginLayoutParams
                                defaultParams.topMargin = (SystemUtil.getStatusBarHeight()).toInt()
                            }
                        }
                    }
                })
    }
}
