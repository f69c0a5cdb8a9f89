// Stand-in for MobclickAgent of Umeng analytics (com.umeng.analytics), which no registry serves:
// events are written to the log instead of being reported.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("MobclickAgent", "event " + eventId + ": " + label);
    }
}
