// Stand-in for AAILogger of the Tencent streaming speech synthesis SDK
// (com.tencent.cloud.stream.tts), which no registry serves: debug logging through android.util.Log.
package com.tencent.cloud.stream.tts.core.utils;

import android.util.Log;

public class AAILogger {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
