package com.rentedex.comi.common.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.rentedex.comi.common.view.ToastUtil;
import com.rentedex.comi.common.viewmodel.bean.MessageEvent;

/**
 * App-wide session events (logout, guest mode left), posted from any thread. Messages that end
 * no session (server errors) are shown as a toast instead.
 */
public final class LogoutLiveData {
    public static final MutableLiveData<MessageEvent> logoutLiveData = new MutableLiveData<>();

    private LogoutLiveData() {
    }

    public static MutableLiveData<MessageEvent> getLogoutLiveData() {
        return logoutLiveData;
    }

    public static void notifyLoginOut(String message) {
        logoutLiveData.postValue(new MessageEvent(MessageEvent.Type.LOGOUT, message));
    }

    public static void notifyGuestModeOut() {
        logoutLiveData.postValue(new MessageEvent(MessageEvent.Type.GUEST_MODE_OUT, ""));
    }

    public static void notifyMessage(String message) {
        ToastUtil.INSTANCE.showToast(message);
    }
}
