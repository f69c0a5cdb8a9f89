/*
 * Downloads a file over HTTP into app storage on an IO coroutine, resuming from a partial .tmp
 * file when the server answers 206 to a Range request. Each download call cancels any running job
 * under the same task id, launches a new job that first waits for the old one to finish, and
 * records it in a shared concurrent map keyed by task id. The worker streams the body into the
 * .tmp file and posts progress, completion and error callbacks on the main thread, then renames
 * the .tmp to the final name. Failure or cancellation deletes the .tmp, and the cancel and status
 * methods act only through the job map.
 */
package com.rentedex.comi.http.util

import android.content.Context
import android.os.Environment
import com.rentedex.comi.common.constants.Constants
import com.rentedex.comi.http.TokenManager
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.isActive
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 文件下载工具类
 * 使用协程提供断点续传和取消功能
 */
class FileDownloader(private val context: Context) {

    // 存储正在进行的下载任务
    private val downloadJobs = ConcurrentHashMap<String, Job>()

    /**
     * 断点续传下载文件
     *
     * @param taskId 任务标识
     * @param url URL地址
     * @param fileName 文件名
     * @param onProgress 下载进度回调 (进度百分比, 已下载大小, 总大小)
     * @param onComplete 下载完成回调
     * @param onError 下载失败回调
     */
    fun downloadWithResume(
        taskId:String,
        url: String,
        fileName: String,
        onProgress: ((progress: Int, downloadedBytes: Long, totalBytes: Long) -> Unit)? = null,
        onComplete: ((file: File) -> Unit)? = null,
        onError: ((error: Exception?) -> Unit)? = null
    ) {

        // 取消相同任务的已有下载
        val previousJob = downloadJobs[taskId]
        // The old job is captured first because this call removes its map entry, and the new job
        // still needs a handle to join.
        cancelDownload(taskId)
        
        // 创建下载任务并保存引用
        val downloadJob = CoroutineScope(Dispatchers.IO).launch {
            // A cancelled predecessor deletes the .tmp in its cancellation handler, so waiting for
            // it means this download sees the file state after that cleanup.
            try {
                // Let the previous job finish its cleanup before this one touches the same files.
                previousJob?.join()
                // Exceptions thrown here arrive already rethrown by the worker after it has
                // deleted the .tmp.
                performResumableDownload(url, fileName, onProgress, onComplete, onError)
            } catch (e: CancellationException) {
                // 当协程被取消时清理临时文件
                cleanUpTempFile(fileName)
                // NonCancellable is required because this job is already cancelled, and without it
                // withContext would throw before onError ran. A null error tells the caller the
                // download was cancelled rather than failed.
                withContext(NonCancellable + Dispatchers.Main) {
                    onError?.invoke(null)
                }
            } catch (e: Exception) {
                // This is the only path that passes a real exception to onError.
                withContext(Dispatchers.Main) {
                    onError?.invoke(e)
                }
            } finally {
                // 移除已完成或取消的任务
                downloadJobs.remove(taskId, coroutineContext.job)
            }
        }

        // 将任务添加到跟踪集合
        downloadJobs[taskId] = downloadJob
    }

    /**
     * 断点续传下载文件，以URL作为任务标识
     *
     * @param url URL地址
     * @param fileName 文件名
     * @param onProgress 下载进度回调 (进度百分比, 已下载大小, 总大小)
     * @param onComplete 下载完成回调
     * @param onError 下载失败回调
     */
    fun downloadWithResume(
        url: String,
        fileName: String,
        onProgress: ((progress: Int, downloadedBytes: Long, totalBytes: Long) -> Unit)? = null,
        onComplete: ((file: File) -> Unit)? = null,
        onError: ((error: Exception?) -> Unit)? = null
    ) {
        // The URL doubles as the task id, so two calls for the same URL cancel each other.
        downloadWithResume(url, url, fileName, onProgress, onComplete, onError)
    }

    /**
     * 取消指定任务的下载
     * @param taskId 要取消下载的任务标识
     * @return 是否成功取消了下载任务
     */
    fun cancelDownload(taskId: String): Boolean {
        // This returns false when there is no entry or the job has already finished. In that case
        // a finished entry stays in the map.
        val job = downloadJobs[taskId]
        var cancelled = false
        if (job != null && job.isActive) {
            job.cancel()
            // A newer job registered under this id is safe from the cancelled job's finally block,
            // because that block removes the entry only if it still maps to the cancelled job.
            downloadJobs.remove(taskId)
            cancelled = true
        }
        return cancelled
    }

    /**
     * 取消所有下载任务
     */
    fun cancelAllDownloads() {
        downloadJobs.values.forEach { job ->
            if (job.isActive) {
                job.cancel()
            }
        }
        // After this clear, the cancelled jobs' own removals find nothing to remove.
        downloadJobs.clear()
    }

    /**
     * 检查指定任务是否正在下载
     * @param taskId 要检查的任务标识
     * @return 是否正在下载
     */
    fun isDownloading(taskId: String): Boolean {
        val job = downloadJobs[taskId]
        // A present but completed job counts as not downloading.
        return job != null && job.isActive
    }

    /**
     * 执行断点续传下载
     */
    private suspend fun performResumableDownload(
        urlString: String,
        fileName: String,
        onProgress: ((progress: Int, downloadedBytes: Long, totalBytes: Long) -> Unit)?,
        onComplete: ((file: File) -> Unit)?,
        onError: ((error: Exception) -> Unit)?
    ) {
        var downloadedBytes = 0L
        var connection: HttpURLConnection? = null
        var inputStream: InputStream? = null
        var outputStream: FileOutputStream? = null
        
        try {
            // Falls back to internal storage when external storage is unavailable. cleanUpTempFile
            // must resolve the same directory or it will miss the .tmp.
            val tempDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir

            // 确保目录存在
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }

            // 1. 完成后的文件
            val completeFile = File(tempDir, fileName)
            
            // 2. 临时文件(.tmp)
            val tempFile = File(tempDir, "$fileName.tmp")
            
            // 3. 确定下载起始位置：找到临时文件时从该点继续下载
            if (tempFile.exists()) {
                // The partial file's length is the resume offset, for example 1000 bytes already
                // saved gives "Range: bytes=1000-". Without a .tmp the offset stays 0.
                downloadedBytes = tempFile.length()
            }
            
            // 4. 建立连接
            val url = URL(urlString)
            connection = url.openConnection() as HttpURLConnection


            // 设置header
            connection.setRequestProperty(
                Constants.tokenKey,
                Constants.tokenPrefix + TokenManager.getToken()
            )
            connection.setRequestProperty("Range", "bytes=$downloadedBytes-")

            connection.connect()
            val responseCode = connection.responseCode
            
            // Any other status, including a rejected range, ends up in the catch below, which
            // deletes the .tmp.
            if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL) {
                throw IOException("HTTP error code: $responseCode")
            }

            // 206 表示服务器支持断点续传，继续写入临时文件；否则重新完整下载
            val contentLength = connection.contentLength.toLong()
            // For a 206 response the Content-Length covers only the remaining bytes. With 1000
            // bytes saved and a length of 4000, the total is 5000.
            val totalBytes = if (responseCode != HttpURLConnection.HTTP_PARTIAL) {
                contentLength
            } else {
                downloadedBytes + contentLength
            }
            
            inputStream = BufferedInputStream(connection.inputStream)
            val outputFile = tempFile
            // Only 206 appends to the .tmp file. A 200 response rewrites the .tmp file
            // from byte zero, overwriting it.
            outputStream = FileOutputStream(outputFile, responseCode == HttpURLConnection.HTTP_PARTIAL)
            
            // Each 4096-byte chunk is checked for cancellation, written, and then reported as
            // progress.
            val buffer = ByteArray(4096)
            var read: Int
            
            while (inputStream.read(buffer).also { read = it } != -1) {
                // The helper hops to the main thread on every chunk, and it throws or returns
                // false once this job is cancelled.
                if (!isActive()) {
                    // 协程被取消，抛出异常
                    throw CancellationException("Download cancelled")
                }
                
                outputStream.write(buffer, 0, read)
                downloadedBytes += read
                
                // When the server sends no Content-Length the total is not positive, so no
                // progress is reported.
                if (totalBytes > 0) {
                    // Multiplying before dividing keeps integer precision. Continuing the example,
                    // 2500 of 5000 bytes gives 50.
                    val currentProgress = ((downloadedBytes * 100) / totalBytes).toInt()
                    withContext(Dispatchers.Main) {
                        onProgress?.invoke(currentProgress, downloadedBytes, totalBytes)
                    }
                }
            }
            
            // The stream is closed before the rename so every written byte is in the file. Closing
            // it again in finally has no further effect.
            outputStream.close()
            
            // 下载完成，重命名临时文件
            if (tempFile.exists()) {
                tempFile.renameTo(completeFile)
            }
            
            withContext(Dispatchers.Main) {
                // onComplete receives the final path, not the .tmp.
                onComplete?.invoke(completeFile)
            }
        } catch (e: Exception) {
            // 下载失败时清理临时文件
            cleanUpTempFile(fileName)
            // The rethrow lets the launcher tell cancellation apart from failure.
            throw e
        } finally {
            // 关闭资源
            try {
                // An IOException from any of these three calls is swallowed so it cannot replace
                // the exception already in flight.
                inputStream?.close()
                outputStream?.close()
                connection?.disconnect()
            } catch (e: IOException) { /* ignore */ }
        }
    }
    
    /**
     * 在主线程检查协程是否仍然活跃
     */
    private suspend fun isActive(): Boolean {
        return withContext(Dispatchers.Main) {
            // This resolves to the withContext block's scope, which is cancelled together with the
            // calling job.
            isActive
        }
    }
    
    /**
     * 清理临时文件
     */
    private fun cleanUpTempFile(fileName: String) {
        // Deletion is best effort, and any exception here is dropped so that the cleanup never
        // hides the original error.
        try {
            val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) 
                ?: context.filesDir
            val tempFile = File(downloadsDir, "$fileName.tmp")
            if (tempFile.exists()) {
                tempFile.delete()
            }
        } catch (e: Exception) {
            // 忽略删除临时文件时的异常
        }
    }
}
