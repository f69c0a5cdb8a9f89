/*
 * Streams microphone audio to a recognition server over one OkHttp websocket, and turns each text
 * message from the server into an integer code for a single listener. doInit must come first,
 * because it opens the socket that startDialog's reader thread writes 100 ms PCM frames into;
 * without the socket, startDialog does nothing. stopDialog ends the reader thread and stops the
 * recorder, but keeps both the socket and the AudioRecord for a later startDialog. release tears
 * both down. The recording flag is the state that the caller's thread and the reader thread share.
 */
package com.baidu.aip.core.tongyi

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.rentedex.comi.http.util.OkHttpUtil
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString.Companion.toByteString
import org.json.JSONObject

/**
 * Client of the server's meeting recognition websocket: streams 16 kHz mono 16-bit microphone PCM
 * as binary frames and hands each message to the listener by the header's name:
 * 0 SentenceEnd, 1 SentenceBegin, 2 TranscriptionResultChanged (each the whole message),
 * 4 TranscriptionCompleted, 5 a failure (TaskFailed, a header status other than 20000000, or a
 * broken connection).
 */
class TongyiASRManager(private val context: Context, private val meetingId: String?) {
    /**
     * Gets the code and the raw message text, or for a connection failure a JSON text built by
     * error(). It is called on OkHttp's websocket thread, not the main thread.
     */
    private var listener: ((Int, String?) -> Unit)? = null
    private var webSocket: WebSocket? = null
    private var audioRecord: AudioRecord? = null
    /**
     * It is written by startDialog and stopDialog on the caller's thread and read in the reader
     * thread's loop, so it must be volatile for the loop to see a stop.
     */
    @Volatile private var recording = false
    private var recordThread: Thread? = null

    fun setRecognizeListener(listener: (Int, String?) -> Unit) {
        this.listener = listener
    }

    /** Opens the websocket; answers an error text, or null when it is on its way. */
    fun doInit(ctx: Context, wssUrl: String?): String? {
        // The ctx parameter is not used; only the URL and the constructor's meetingId shape the
        // request.
        if (wssUrl.isNullOrBlank()) return error(0, "no recognition address")
        val request = try {
            // OkHttp's url() throws IllegalArgumentException for a malformed or non-http/ws
            // address. The catch turns that into the same error JSON as the blank case. A null
            // meetingId is sent as an empty header.
            Request.Builder().url(wssUrl).header("meetingId", meetingId ?: "").build()
        } catch (e: IllegalArgumentException) {
            return error(0, e.message)
        }
        webSocket = OkHttpUtil.getClient().newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                val header = JSONObject(text).optJSONObject("header") ?: JSONObject()
                // A message without a status counts as a success, so
                // {"header":{"name":"SentenceEnd"}} yields code 0. Any status other than SUCCESS
                // yields 5, whatever the name.
                val status = header.optInt("status", SUCCESS)
                val code = when {
                    status != SUCCESS || header.optString("name") == "TaskFailed" -> 5
                    else -> when (header.optString("name")) {
                        "SentenceEnd" -> 0
                        "SentenceBegin" -> 1
                        "TranscriptionResultChanged" -> 2
                        "TranscriptionCompleted" -> 4
                        else -> -1
                    }
                }
                // Names not in the table still reach the listener, as code -1.
                listener?.invoke(code, text)
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // release() nulls the field before closing, and a later doInit replaces it. So a
                // failure from a socket this object no longer holds is not reported.
                if (this@TongyiASRManager.webSocket === webSocket) {
                    listener?.invoke(5, error(response?.code ?: 0, t.message))
                }
            }
        })
        // Null only means the connection was requested. A refused or dropped connection arrives
        // later through onFailure as code 5.
        return null
    }

    /** Starts (or resumes) streaming the microphone. */
    @SuppressLint("MissingPermission")
    fun startDialog() {
        // A second call while recording would start a second reader on the same recorder. Without
        // a socket there is nowhere to send the audio.
        if (recording || webSocket == null) return
        // getMinBufferSize can return a negative error value. maxOf then falls back to one frame,
        // and the buffer always holds at least one 3200-byte read.
        val size = maxOf(AudioRecord.getMinBufferSize(RATE, CHANNEL, FORMAT), FRAME_BYTES)
        // The recorder from an earlier start is reused, so stop and start pairs share one
        // AudioRecord until release().
        val record = audioRecord ?: AudioRecord(MediaRecorder.AudioSource.MIC, RATE, CHANNEL, FORMAT, size)
        audioRecord = record
        // Set before the thread starts, so that its first loop check does not see false and exit
        // at once.
        recording = true
        record.startRecording()
        recordThread = Thread {
            val buffer = ByteArray(FRAME_BYTES)
            while (recording) {
                val n = record.read(buffer, 0, buffer.size)
                // Only the n bytes actually read are sent, so a short read gives a shorter frame.
                // A read of 0 just loops again, and a negative AudioRecord error code ends the
                // thread.
                if (n > 0) webSocket?.send(buffer.toByteString(0, n))
                else if (n < 0) break
            }
        }.apply { start() }
    }

    /** Stops streaming; the connection stays open for a later startDialog. */
    fun stopDialog() {
        recording = false
        // The wait is bounded at 500 ms. The thread normally leaves its loop before the recorder
        // stops, but the call returns even if it has not.
        recordThread?.join(500)
        recordThread = null
        try {
            // stop() throws IllegalStateException on a recorder that was never initialised. It is
            // caught so that release() can still go on.
            audioRecord?.stop()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun release() {
        stopDialog()
        audioRecord?.release()
        audioRecord = null
        val socket = webSocket
        webSocket = null
        // Close code 1000 is the websocket normal-closure code.
        socket?.close(1000, null)
    }

    /**
     * Uses the same header shape as the server's messages, so the listener reads status and
     * status_text the same way for both. For example, error(0, null) gives
     * {"header":{"status":0,"status_text":""}}.
     */
    private fun error(status: Int, text: String?): String =
        JSONObject().put("header", JSONObject().put("status", status).put("status_text", text ?: "")).toString()

    companion object {
        private const val SUCCESS = 20000000
        private const val RATE = 16000
        private const val CHANNEL = AudioFormat.CHANNEL_IN_MONO
        private const val FORMAT = AudioFormat.ENCODING_PCM_16BIT
        /** 100 ms of audio. */
        private const val FRAME_BYTES = 3200
    }
}
