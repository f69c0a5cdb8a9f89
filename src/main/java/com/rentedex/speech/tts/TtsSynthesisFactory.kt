package com.rentedex.speech.tts

import android.content.Context
import com.rentedex.speech.api.TtsSynthesisServiceApi
import com.rentedex.speech.tts.tencent.TencentTtsSynthesisInterfaceImpl

object TtsSynthesisFactory {

    /**
     * A new engine on each call; Tencent is the only provider.
     */
    fun createSpeechSynthesis(context: Context): TtsSynthesisServiceApi {
        return TencentTtsSynthesisInterfaceImpl()
    }
}
