package com.rentedex.collie.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Device id, screen and system bar sizes. Static getters serve both Kotlin property and call forms. */
public class SystemUtil {

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Status bar height in px. */
    public static float getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0f;
    }

    /** Status bar height in dp (the unit the web pages use). */
    public static int getSystemStatusBarHeight() {
        return DPUtil.px2dp(getStatusBarHeight());
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Screen width in dp. */
    public static int getScreenWidth(Context context) {
        return DPUtil.px2dp(getScreenWidthPx(context));
    }

    public static int getScreenHeightDp(Context context) {
        return DPUtil.px2dp(getScreenHeightPx(context));
    }

    /** Keeps the view's bottom margin at the navigation bar inset plus extraDp. */
    public static void setBottomMarginForNavigation(View view, int extraDp) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets nav = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                lp.bottomMargin = nav.bottom + DPUtil.dip2px(extraDp);
                v.setLayoutParams(lp);
            }
            return insets;
        });
        ViewCompat.requestApplyInsets(view);
    }

    /** Closes every activity of the task. */
    public static void finishApp(Activity activity) {
        activity.finishAffinity();
    }
}
