// Stand-in for ICallBackResultService of the OPPO/Heytap push SDK (com.heytap.msp.push), which no
// registry serves: results of register and the other calls; response code 0 is success.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID, String packageName, String miniPackageName);

    void onUnRegister(int responseCode, String packageName, String miniPackageName);

    void onSetPushTime(int responseCode, String pushTime);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message, String packageName, String miniProgramPkg);
}
