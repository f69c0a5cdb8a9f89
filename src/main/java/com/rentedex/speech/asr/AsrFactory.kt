package com.rentedex.speech.asr

import android.content.Context
import com.rentedex.speech.api.AsrServiceApi
import com.rentedex.speech.asr.tencent.TencentAsrService

object AsrFactory {

    /**
     * A new service on each call; Tencent is the only provider.
     */
    fun createAsrService(context: Context): AsrServiceApi {
        return TencentAsrService()
    }
}
