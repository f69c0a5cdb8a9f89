package com.rentedex.comi.recording_card

import android.app.Activity
import com.dorvivex.ap.sdk.ApNoteSDK

/**
 * 录音卡SDK
 */
object RecordingCardOpener {
    /**
     * 打开录音卡
     * @param context Activity容器
     * @param userId 用户ID（必填）
     * @param token token
     * @param phone 登录Comi平台的手机号（必填）
     */
    fun open(context: Activity, userId: String, token: String, phone: String) {
        // Only userId and phone are documented as required; token is passed through as given.
        ApNoteSDK.launch(context, userId, token, phone, null)
    }
}
