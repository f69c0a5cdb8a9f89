/*
 * Builds a GET request for the URL and runs it asynchronously on the shared client. The body is
 * decoded into a bitmap on OkHttp's thread, and then the bitmap or the failure is handed to the
 * main thread.
 */
package com.rentedex.comi.http.util

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Loads an image through the app's OkHttp client, so the captcha image's cookie is kept for the
 * check and login that follow it.
 */
object ImageLoadUtil {
    /**
     * OkHttp runs its callbacks on its own threads, so the view update and both callbacks are
     * posted through this handler.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadImageToView(url: String, imageView: ImageView, context: Context, success: () -> Unit, failed: () -> Unit) {
        // A malformed URL throws here. In that case failed runs at once on the calling thread
        // rather than being posted.
        val request = try {
            Request.Builder().url(url).build()
        } catch (e: IllegalArgumentException) {
            failed()
            return
        }
        OkHttpUtil.getClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { failed() }
            }

            override fun onResponse(call: Call, response: Response) {
                // A non-2xx status or a missing body gives null. use closes the response in every
                // case.
                val bytes = response.use { if (it.isSuccessful) it.body?.bytes() else null }
                // decodeByteArray returns null for bytes that are not an image, and that also ends
                // in failed.
                val bitmap = bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                mainHandler.post {
                    if (bitmap == null) {
                        failed()
                    } else {
                        imageView.setImageBitmap(bitmap)
                        success()
                    }
                }
            }
        })
    }
}
