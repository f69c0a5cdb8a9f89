/*
 * Opens the system document picker, filtered to a fixed list of text, PDF and office MIME types,
 * and hands the chosen content URIs to a FilePickerCallback. It also offers static helpers that
 * format byte sizes, read display names, copy picked content into the cache directory and map file
 * names to icons. Each constructor stores the context, mode and callback, then registers a
 * single-document launcher and a multi-document launcher on the host activity or fragment.
 * pickFiles later launches one of the two, depending on isMultiple. Registration happens during
 * construction, so an instance must be created before the host reaches the started state, as the
 * Activity Result API requires.
 */
package com.rentedex.comi.common.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.lib_common.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Locale

class FilePickerUtil {
    private val context: Context
    private val isMultiple: Boolean
    private val callback: FilePickerCallback
    /**
     * Both launchers are assigned only inside register, and only when the host is a BaseActivity
     * or a Fragment; with any other Context, pickFiles throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var multiPicker: ActivityResultLauncher<Array<String>>
    private lateinit var singlePicker: ActivityResultLauncher<Array<String>>

    constructor(context: Context, isMultiple: Boolean = true, callback: FilePickerCallback) {
        this.context = context
        this.isMultiple = isMultiple
        this.callback = callback

        register(context)
    }

    constructor(activity: BaseActivity, isMultiple: Boolean = true, callback: FilePickerCallback) : this(activity as Context, isMultiple, callback) {
        register(activity)
    }

    constructor(fragment: Fragment, isMultiple: Boolean = true, callback: FilePickerCallback) {
        this.context = fragment.requireContext()
        this.isMultiple = isMultiple
        this.callback = callback

        register(fragment)
    }

    /**
     * The parameter is typed Any so one method can serve both kinds of host, and both branches
     * register the same two contracts with the same handlers.
     */
    private fun register(registry: Any) {
        if(registry is BaseActivity){
            // The single picker calls back only when a URI comes back, so cancelling produces no
            // callback at all, whereas the multi picker calls back with an empty list on cancel.
            singlePicker = registry.registerForActivityResult(
                ActivityResultContracts.OpenDocument()
            ) { uri ->
                uri?.let {
                    // 处理单个文件
                    callback.onFilesPicked(listOf(it))
                }
            }

            multiPicker = registry.registerForActivityResult(
                ActivityResultContracts.OpenMultipleDocuments()
            ) { uris ->
                // 处理多个文件（可能为空）
                callback.onFilesPicked(uris.filterNotNull())
            }
        }else if(registry is Fragment){
            singlePicker = registry.registerForActivityResult(
                ActivityResultContracts.OpenDocument()
            ) { uri ->
                uri?.let {
                    // 处理单个文件
                    callback.onFilesPicked(listOf(it))
                }
            }

            multiPicker = registry.registerForActivityResult(
                ActivityResultContracts.OpenMultipleDocuments()
            ) { uris ->
                // 处理多个文件（可能为空）
                callback.onFilesPicked(uris.filterNotNull())
            }
        }
    }

    fun pickFiles() {
        if (isMultiple) {
            multiPicker.launch(supportedMimeTypes)
        } else {
            singlePicker.launch(supportedMimeTypes)
        }
    }

    companion object{
        fun getMbSize(byteSize:String):Double{
            val decimal = byteSize.toDouble() / (1024 * 1024)
            // 格式化为两位小数字符串
            val preciseMb = String.format(Locale.ROOT, "%.2f", decimal)
            return preciseMb.toDouble()
        }

        /**
         * Uses 1024-based thresholds: 512 gives "512B", 1536 gives "1.50KB" and 1048576 gives
         * "1.00MB". Unlike getMbSize, format here uses the default locale.
         */
        fun calculateSize(fileSize:Long):String{
            return when {
                fileSize < 1024 -> {
                    "${fileSize}B"
                }
                fileSize < 1024 * 1024 -> {
                    val fileKb = fileSize / 1024.0
                    "%.2fKB".format(fileKb)
                }
                else -> {
                    val fileMb = fileSize.toDouble() / (1024.0 * 1024)
                    "%.2fMB".format(fileMb)
                }
            }
        }

        /**
         * Any failure to parse, such as "" or "12.5", falls through to the fixed "0Kb" result.
         */
        fun calculateSize(fileSize:String):String{
            try {
                val fileSizeLong = fileSize.toLong()
                return calculateSize(fileSizeLong)
            }catch (e:Exception){
            }
            return "0Kb"
        }

        val supportedMimeTypes = arrayOf(
            "text/plain",
            "application/pdf",
            "text/markdown",
            "application/msword",//.doc
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",//.docx
            "application/vnd.ms-works",//.wps
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",//.xlsx
        )

        /**
         * A null projection asks for all columns. The result is "unknown" when the resolver
         * returns no cursor, the cursor has no rows or it lacks DISPLAY_NAME, and use closes the
         * cursor even on the early return.
         */
        fun queryFileName(context: Context, uri: Uri): String {
            val resolver: ContentResolver = context.contentResolver
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // 先检查是否有数据再获取
                return if (cursor.moveToFirst() && nameIndex >= 0) {
                    cursor.getString(nameIndex)
                } else {
                    "unknown"
                }
            }
            return "unknown"
        }

        fun queryBaseFileName(context: Context, uri: Uri): String {
            val resolver: ContentResolver = context.contentResolver
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                // 先检查是否有数据再获取
                if (cursor.moveToFirst() && nameIndex >= 0) {
                    val  fileName = cursor.getString(nameIndex)
                    // Strips only the last extension, so "report.final.pdf" gives "report.final",
                    // while "README" is returned whole because it is the fallback.
                    return fileName.substringBeforeLast('.',fileName)
                } else {
                    return "unknown"
                }
            }
            return "unknown"
        }

        fun getFileExtension(file: File): String {
            val name = file.name
            val lastDotIndex = name.lastIndexOf('.')

            // A trailing dot counts as no extension, so "notes." gives "". A leading dot does not,
            // so ".bashrc" gives "bashrc", and "A.PDF" gives "pdf".
            return if (lastDotIndex == -1 || lastDotIndex >= name.length - 1) {
                "" // 无扩展名
            } else {
                name.substring(lastDotIndex + 1).lowercase(Locale.getDefault())
            }
        }

        /**
         * The cache file is named after the picked document, so a later copy with the same display
         * name overwrites it. A null stream from the resolver raises NullPointerException through
         * !!, not IOException.
         */
        @Throws(IOException::class)
        fun copyUriToCacheFile(context: Context, uri: Uri): File {
            val contentResolver = context.contentResolver
            // 获取原文件名（如果有）
            val originalName = toLocalFileName(queryFileName(context,uri)) ?: "temp_file_${System.currentTimeMillis()}"
            val cacheFile = File(context.cacheDir, originalName)

            contentResolver.openInputStream(uri)!!.use { inputStream ->
                FileOutputStream(cacheFile).use { outputStream ->
                    val buffer = ByteArray(1024)
                    var bytesRead: Int
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                        outputStream.write(buffer, 0, bytesRead)
                    }
                    outputStream.flush()
                }
            }

            return cacheFile
        }

        private fun toLocalFileName(displayName: String?): String? {
            if (displayName == null) return null
            // File.name keeps only the last path segment, so "dir/a.txt" becomes "a.txt" and the
            // target stays directly under cacheDir.
            val name = File(displayName).name
            return if (name.isEmpty() || name == "." || name == "..") null else name
        }

        /**
         * Matching is by suffix and ignores case; ".doc" does not match "x.docx", so that order is
         * harmless, and ".xls" shares the xlsx icon.
         */
        fun getIconResByFileName(fileName: String):Int{
            return when {
                fileName.endsWith(".pdf", ignoreCase = true) -> R.drawable.pdf_icon
                fileName.endsWith(".doc", ignoreCase = true) -> R.drawable.doc_icon
                fileName.endsWith(".docx", ignoreCase = true) -> R.drawable.docx_icon
                fileName.endsWith(".txt", ignoreCase = true) -> R.drawable.txt_icon
                fileName.endsWith(".md", ignoreCase = true) -> R.drawable.md_icon
                fileName.endsWith(".wps", ignoreCase = true) -> R.drawable.wps_icon
                fileName.endsWith(".xlsx", ignoreCase = true) -> R.drawable.xlsx_icon
                fileName.endsWith(".xls", ignoreCase = true) -> R.drawable.xlsx_icon
                fileName.endsWith(".csv", ignoreCase = true) -> R.drawable.csv_icon
                else -> R.drawable.other_file_icon
            }
        }
    }

    interface FilePickerCallback {
        /**
         * Receives a one-element list from the single picker, or any number of URIs, possibly
         * none, from the multi picker.
         */
        fun onFilesPicked(uris: List<Uri>)
    }
}
