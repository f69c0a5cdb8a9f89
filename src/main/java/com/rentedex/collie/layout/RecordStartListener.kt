/*
 * When a recording starts, this stops speech playback if the host is a MainActivity, and then
 * always calls the box's stopReading.
 */
package com.rentedex.collie.layout

import com.rentedex.collie.dialog.StartMeetingDialog
import com.rentedex.collie.ui.main.MainActivity

internal class RecordStartListener(private val box: BottomInputBox) : StartMeetingDialog.StartRecordListener {
    override fun onStartRecord() {
        // 暂停语音播放
        if (box.activity is MainActivity) {
            // 暂停语音播放
            (box.activity as MainActivity).stopSpeech()
        }
        box.stopReading()
    }
}
