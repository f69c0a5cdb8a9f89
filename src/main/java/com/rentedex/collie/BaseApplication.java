package com.rentedex.collie;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.rentedex.comi.common.android.AndroidKtKt;
import com.rentedex.comi.common.viewmodel.LogoutLiveData;
import com.rentedex.comi.common.viewmodel.bean.MessageEvent;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.ServerInfoManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.comi.jsbridge.SystemWebView;
import com.rentedex.comi.push.PushListener;
import com.rentedex.comi.push.UnionPushManager;

import dagger.hilt.android.HiltAndroidApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: Hilt's root, the web view the chat pages share (created here, before
 * MainActivity shows it), the signed-in user's profile and the live activities, oldest first.
 */
@HiltAndroidApp
public class BaseApplication extends Hilt_BaseApplication {
    public static BaseApplication instance;

    private final List<Activity> allActivity = new ArrayList<>();
    private SystemWebView preloadedWebView;
    /** A field, not a getter: Context has a hidden int getUserId() that a String one would clash with. */
    public String userId = "";
    private String pushId;
    private String headIcon;
    private String name;
    private String userName;
    private String job;
    private boolean audioRecording;

    public static BaseApplication getInstance() {
        return instance;
    }

    /** The activity shown last, or null when none is alive. */
    public static Activity getNewestActivity() {
        return instance == null ? null : instance.getTopActivity();
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        AndroidKtKt.registerActivityStack(this);
        TokenManager.INSTANCE.init(this);
        ServerInfoManager.INSTANCE.init(this);
        OkHttpUtil.tokenInterceptor.bindContext(this);
        // Requests go to the chosen server from the start, as after a login.
        ServerInfoManager.INSTANCE.setGlobalServer(ServerInfoManager.INSTANCE.getDefaultServerInfo());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                allActivity.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                allActivity.remove(activity);
            }
        });
        // A session the server ended (its refresh refused) leads back to the launcher. The live
        // data keeps its last event, so an event from before this start is skipped.
        MessageEvent stale = LogoutLiveData.getLogoutLiveData().getValue();
        LogoutLiveData.getLogoutLiveData().observeForever(event -> {
            if (event != stale && event.getType() == MessageEvent.Type.LOGOUT) backToLogin();
        });
        preloadedWebView = SystemWebView.Companion.obtain(this);
        // The brand's push channel registers; MainActivity sends its id to the server with the user's.
        UnionPushManager.INSTANCE.init(this, new PushListener() {
            @Override
            public void onRegister(String msg) {
                setPushId(msg);
            }

            @Override
            public void onReceive(Context context, String msg) {
            }
        });
    }

    public SystemWebView getPreloadedWebView() {
        return preloadedWebView;
    }

    public List<Activity> getAllActivity() {
        return new ArrayList<>(allActivity);
    }

    public Activity getTopActivity() {
        return allActivity.isEmpty() ? null : allActivity.get(allActivity.size() - 1);
    }

    /** Finishes the count top-most activities, as a step back of that many pages. */
    public void finishActivities(int count) {
        for (int i = allActivity.size() - 1; i >= 0 && count > 0; i--, count--) {
            allActivity.get(i).finish();
        }
    }

    public void clearUserInfo() {
        userId = "";
        headIcon = null;
        name = null;
        userName = null;
        job = null;
    }

    /** Signs the user out of the screens: every activity closes and the launcher opens anew. */
    public void backToLogin() {
        Activity top = getTopActivity();
        // Already on the way back: the launcher is opened once.
        if (top != null && top.isFinishing()) return;
        clearUserInfo();
        finishActivities(allActivity.size());
        startActivity(new Intent(this, LoadActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /** After a password change: the account login the caller has just started is left alone. */
    public void BackToAccountLogin() {
        clearUserInfo();
        finishActivities(allActivity.size());
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public boolean isAudioRecording() {
        return audioRecording;
    }

    public void setAudioRecording(boolean audioRecording) {
        this.audioRecording = audioRecording;
    }
}
