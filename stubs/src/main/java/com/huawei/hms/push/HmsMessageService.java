// Stand-in for HmsMessageService of Huawei HMS Push (com.huawei.hms:push), which no registry
// serves: the service the push kit hands messages and new tokens to (action
// com.huawei.push.action.MESSAGING_EVENT); the stand-in kit sends none, so it is not bound.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
