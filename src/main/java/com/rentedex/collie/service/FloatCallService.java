/*
 * Shows a caller-identification overlay while the phone rings and hides it for any other call
 * state. A receiver registered in onCreate turns each phone-state broadcast into a start command
 * for this same service, and onStartCommand then looks the number up over HTTP, hides the overlay,
 * or stops the service. A successful lookup is posted to the main thread and shown only if the
 * showRequest counter has not changed since the lookup began, so a call that ended first never
 * gets a late overlay. One overlay view is created once and reused for every call, with a button
 * that saves the caller to the device contacts.
 */
package com.rentedex.collie.service;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.rentedex.collie.R;
import com.rentedex.collie.util.AddressBookUtil;
import com.rentedex.collie.util.CallerIdUtil;
import com.rentedex.collie.util.DPUtil;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatCallService extends Service {
    private WindowManager windowManager;
    /**
     * The single overlay view, inflated and added to the window in createFloatView and reused for
     * every call until onDestroy removes it.
     */
    private View floatView;
    /** Bumped on every hide; a lookup only shows the overlay if no hide happened since it started. */
    private int showRequest;
    /** Turns the phone's call state into this service's actions: ringing shows the caller, any other state hides. */
    private final BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state extra also counts as not ringing, so it sends hide.
            boolean ringing = TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE));
            // Going through startService delivers the action to onStartCommand of this
            // already-running service; the number extra may be null, and onStartCommand skips the
            // lookup then.
            startService(new Intent(context, FloatCallService.class).putExtra("action", ringing ? "show_address_book" : "hide")
                    .putExtra("number", intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before createFloatView, which adds the overlay through it.
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        createFloatView();
        // Puts the service in the foreground with notification id 2; removeServiceNotification
        // undoes this.
        startForeground(2, buildNotification());
        // Registered after the view exists; onDestroy unregisters it.
        registerReceiver(callStateReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    }

    private Notification buildNotification() {
       return CallerIdUtil.INSTANCE.buildNotification(this, "notification_caller_id", R.layout.notification_caller_id);
    }

    /**
     * The view is added once, hidden (GONE). showFloat and hideFloat toggle visibility; they
     * never add or remove it.
     */
    private void createFloatView() {
        floatView = LayoutInflater.from(this).inflate(R.layout.layout_float_call, null);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // 设置悬浮窗类型为 TYPE_APPLICATION_OVERLAY 表示悬浮在应用程序之上
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;

        // 设置悬浮窗格式为 PixelFormat.TRANSLUCENT 表示支持透明度
        params.format = PixelFormat.TRANSLUCENT;

        // 设置悬浮窗标志为 WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 表示不遮挡外部事件
        // FLAG_LAYOUT_IN_SCREEN 与 FLAG_LAYOUT_NO_LIMITS 表示在整个屏幕范围内布局，不受边界限制
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // 宽度与父布局大小相同，高度与内容布局大小相同
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置悬浮窗的对齐方式为 Gravity.TOP | Gravity.LEFT 表示靠左上对齐
        int x = DPUtil.dip2px(5);
        int rightMargin = DPUtil.dip2px(5);
        // With TOP|LEFT gravity, x and y are offsets from the top-left corner, and because the
        // width set below subtracts both x and rightMargin, the right gap equals rightMargin; for
        // example, if dip2px(5) gave 15 on a 1080-pixel-wide screen, the width would be 1050 with
        // 15 pixels free on each side.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = x; // 距离左边 5dp
        params.y = DPUtil.dip2px(135); // 距离顶部 135dp
        // 宽度为屏幕宽度减去左右边距
        params.width = Resources.getSystem().getDisplayMetrics().widthPixels - x - rightMargin;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Starts hidden so nothing appears until a lookup succeeds; the view stays attached to the
        // window while GONE.
        floatView.setVisibility(View.GONE);
        floatView.setOnTouchListener(new View.OnTouchListener() {
            private float startX = 0;
            private float startY = 0;
            private float threshold = (float) DPUtil.dip2px(50); // 移动阈值

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getRawX();
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Only horizontal travel from the down point counts; every further move
                        // past the threshold calls hideFloat again, which just bumps the counter
                        // once more.
                        float diff = Math.abs(event.getRawX() - startX);
                        // 如果横向移动距离超过阈值，则隐藏悬浮窗
                        if (diff > threshold) {
                            hideFloat();
                        }
                        break;
                }
                // 消费触摸事件，防止事件传递到底层窗口
                return true;
            }
        });

        // Adding a TYPE_APPLICATION_OVERLAY window needs the draw-over-other-apps permission;
        // without it addView throws and onCreate does not complete.
        windowManager.addView(floatView, params);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is driven only by start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as delivered when the system restarts a sticky service, gives no action
        // and the command does nothing.
        String action = intent != null ? intent.getStringExtra("action") : null;
        if (action != null && "show_address_book".equals(action)) {

            // An empty or missing number starts no lookup, so nothing is shown for that ring.
            String phoneNumber = intent.getStringExtra("number");
            // 显示悬浮窗并设置号码
            if (!TextUtils.isEmpty(phoneNumber)) {
                getUserByPhone(phoneNumber);
            }
        } else if (action != null && "hide".equals(action)) {
            // 隐藏悬浮窗
            hideFloat();
        } else if (action != null && "STOP_SERVICE".equals(action)) {
            // Leaves the foreground and stops the service, which then reaches onDestroy.
            removeServiceNotification();
        }

        // START_STICKY lets the system recreate the service after it is killed, passing a null
        // intent on that restart.
        return START_STICKY;
    }

    /**
     * Fetches the caller's name and post for number and shows them only if no hide has happened
     * since the call; failures are only logged, so the overlay just stays hidden.
     */
    private void getUserByPhone(final String number) {
        // Snapshot of the counter, e.g. a ring captures 3; if the call is answered before the
        // reply, hideFloat makes it 4 and the reply is dropped.
        final int request = showRequest;
        Map<String, String> params = new HashMap<>();
        params.put("telephoneNumber", number);
        // The number goes both into the URL, replacing the replaceParam placeholder, and into the
        // params map as telephoneNumber.
        OkHttpUtil.getAsync(UrlConfigManager.INSTANCE.getFullUrl("getUserByPhoneNumber", this).replace("replaceParam", number), null, params, String.class, new OkHttpUtil.OkHttpCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject resultMap = new JSONObject(data);
                    // getString throws JSONException when name or orgPostName is missing, which
                    // skips the overlay and ends in the log below.
                    String nickname = resultMap.getString("name");
                    String postName = resultMap.getString("orgPostName");

                    // View changes must run on the main thread, so the update is posted to the
                    // main looper whichever thread this callback runs on; the counter check runs
                    // there too, on the same thread where hideFloat changes it.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (request == showRequest) {
                                // Overlay text is the name and post joined by two spaces; the bare
                                // name and number are kept for saving the contact.
                                showFloat(nickname + "  " + postName, nickname, number);
                            }
                        }
                    });

                } catch (JSONException e) {
                    Log.i("通讯录识别结果异常", "JSONException", e);
                }
            }

            @Override
            public void onFailure(String error) {
                Log.i("通讯录识别结果异常", error);
            }

            @Override
            public void onException() {
                Log.i("通讯录识别结果异常", "Exception");
            }
        });
    }


    /**
     * The first argument is the text shown in tv_user_name; the other two are used only when the
     * save button is clicked.
     */
    private void showFloat(String phoneNumber, String userName, String userPhone) {

        TextView tvPhoneNumber = floatView.findViewById(R.id.tv_user_name);
        tvPhoneNumber.setText(phoneNumber);

        TextView tvSaveAddressBook = floatView.findViewById(R.id.save_address_book);
        // Reset on every show because the view is reused and an earlier call may have left the
        // button dimmed and unclickable.
        tvSaveAddressBook.setText(getString(R.string.save_address_book));
        tvSaveAddressBook.setAlpha(1.0f);
        tvSaveAddressBook.setClickable(true);
        // Replaces any earlier listener, so a click saves this call's caller.
        tvSaveAddressBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the number is already in the contacts, the click does nothing and the button
                // stays enabled.
                if (!AddressBookUtil.INSTANCE.contactExists(FloatCallService.this, userPhone)) {//判断手机是否存在于通讯录
                    AddressBookUtil.INSTANCE.insertContact(FloatCallService.this, userName, userPhone);//调用方法存储该联系人
                    ((TextView) v).setText(getString(R.string.save_success));
                    // Disabling and dimming to 0.65 prevents a second save during the same call.
                    v.setClickable(false);
                    tvSaveAddressBook.setAlpha(0.65f);
                }
            }
        });

        floatView.setVisibility(View.VISIBLE);
    }

    private void hideFloat() {
        // Incremented before hiding so any lookup still pending is invalidated, even when the
        // overlay is already hidden.
        showRequest++;
        floatView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the removal below pairs with addView in
        // createFloatView.
        unregisterReceiver(callStateReceiver);
        if (floatView != null) {
            windowManager.removeView(floatView);
        }
    }


    public void removeServiceNotification() {
        // Passing true also removes the foreground notification.
        stopForeground(true);
        stopSelf();
    }
}
