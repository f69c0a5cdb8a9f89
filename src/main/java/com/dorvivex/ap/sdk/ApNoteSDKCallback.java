/*
 * The plugin calls these on the UI thread, passing the host activity and the raw JSON strings from
 * the web page.
 */
package com.dorvivex.ap.sdk;

import android.app.Activity;

public interface ApNoteSDKCallback {
    /**
     * 关闭应用回调
     */
    void onCloseApp(Activity activity);

    void onSyncTodos(Activity activity, String taskDataJsonArray);

    void onSyncSummary(Activity activity, String summaryDataJson);
}
