package com.rentedex.comi.jsbridge

import android.content.Context
import android.os.Environment
import android.util.Base64
import android.webkit.JavascriptInterface
import java.io.File

/**
 * JS interface ZYBlobDownloader: blob: URLs cannot be loaded natively, so the page reads the blob
 * as a data URL and hands it here to be saved in the app's download folder.
 */
class BlobDownload(private val ctx: Context) {

    /** Returns the saved file's path. */
    @JavascriptInterface
    fun download(dataUrl: String, fileName: String): String {
        val dir = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: ctx.filesDir
        val file = File(dir, File(fileName).name)
        file.writeBytes(Base64.decode(dataUrl.substringAfter("base64,"), Base64.DEFAULT))
        return file.absolutePath
    }
}
