package com.rentedex.collie.util

import android.content.Context
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Debug text files. needDirectory keeps them in the app's external "debug" folder (else in
 * filesDir); needTime stamps what is written with the time.
 */
object FileWriterUtil {

    private fun file(context: Context, fileName: String, needDirectory: Boolean): File {
        val dir = if (needDirectory) File(context.getExternalFilesDir(null) ?: context.filesDir, "debug")
        else context.filesDir
        dir.mkdirs()
        return File(dir, fileName)
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())

    /** Appends content (and a line break) to the file. */
    fun writeToFile(context: Context, fileName: String, content: String, needDirectory: Boolean, needTime: Boolean) {
        val text = if (needTime) "[${now()}] $content\n" else "$content\n"
        file(context, fileName, needDirectory).appendText(text)
    }

    /** Empties the file; with needTime it starts again with a time line. */
    fun clearFile(context: Context, fileName: String, needDirectory: Boolean, needTime: Boolean) {
        file(context, fileName, needDirectory).writeText(if (needTime) "[${now()}]\n" else "")
    }
}
