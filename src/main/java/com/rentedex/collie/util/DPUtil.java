/*
 * Converts dp and px using the device display density.
 */
package com.rentedex.collie.util;

import android.content.res.Resources;

/** dp/px conversion with the system display density (no context needed). */
public class DPUtil {

    private static float density() {
        // The system resources' density ignores any per-context density override.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values, e.g. 10dp at density 2.75: 27.5 +
        // 0.5 gives 28px.
        return (int) (dp * density() + 0.5f);
    }

    public static int dip2px(int dp) {
        return dip2px((float) dp);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int px2dp(float px) {
        return (int) (px / density() + 0.5f);
    }

    public static int px2dp(int px) {
        return px2dp((float) px);
    }
}
