// Stand-in for DataMessageCallbackService of the OPPO/Heytap push SDK (com.heytap.msp.push), which
// no registry serves: the service data messages are handed to; the stand-in sends none, so it is
// not bound.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
