/*
 * Handles a voice-call result. It cancels the pending timeout, parses the result text as a string
 * map, and, if the map is not empty, opens VoiceCallActivity with four ids under request code
 * 10002. An AISearchActivity host is then finished.
 */
package com.rentedex.collie.layout

import android.content.Intent
import com.rentedex.collie.VoiceCallActivity
import com.rentedex.collie.ui.main.AISearchActivity

internal class VoiceCallResultHandler(private val box: BottomInputBox) : (Any) -> Unit {

    override operator fun invoke(result: Any) {
        // timeoutRunnable must be non-null here. The timeout is removed before parsing, so it is
        // cancelled even when nothing is launched.
        box.handler.removeCallbacks(box.timeoutRunnable!!)
        val map =
            box.gson.fromJson(
                result.toString(),
                Map::class.java
            ) as Map<String, String>
        // An empty map launches nothing and leaves the host activity open.
        if (map.isNotEmpty()) {
            box.activity.startActivityForResult(
                Intent(box.activity, VoiceCallActivity::class.java).apply {
                    putExtra("assistantId", map["assistantId"])
                    putExtra("chatSessionId", map["chatSessionId"])
                    putExtra("assistantCode", map["assistantCode"])
                    putExtra("sessionId", map["sessionId"])
                },
                10002
            )
            if (box.activity is AISearchActivity) {
                box.activity.finish()
            }
        }
    }

}
