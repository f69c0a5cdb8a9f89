/*
 * Default ApNoteSDKCallback that ApNoteSDK.launch uses when it is given null. A close finishes the
 * host activity. Each sync forwards the raw JSON as an extra of one action intent, limited to this
 * app's package, with a "type" extra telling the receiver which payload key to read.
 */
package com.dorvivex.ap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class ApNoteCallbackSample implements ApNoteSDKCallback {
    private static final String TAG = "ApNoteCallbackSample";
    
    @Override
    public void onCloseApp(Activity activity) {
        Log.d(TAG, "onCloseApp called");
        // This finishes the activity handed in by the plugin, which is the host ApNoteActivity.
        activity.finish();
    }
    
    @Override
    public void onSyncTodos(Activity activity, String taskDataJsonArray) {
        Log.d(TAG, "onSyncTodos called, taskDataJsonArray=" + taskDataJsonArray);
        // Action intent kept to this app, so the data reaches no other app that declares the
        // action. startActivity throws if no activity here handles it.
        Intent intent = new Intent("com.rentedex.comi.COP").setPackage(activity.getPackageName());
        // "CREATE_TODO_LIST" pairs with the "task_data" extra, while the summary path uses
        // "CREATE_SUMMARY" with "summary_data".
        intent.putExtra("type", "CREATE_TODO_LIST");
        intent.putExtra("task_data", taskDataJsonArray);
        activity.startActivity(intent);
    }
    
    @Override
    public void onSyncSummary(Activity activity, String summaryDataJson) {
        Log.d(TAG, "onSyncSummary called, summaryDataJson=" + summaryDataJson);
        // The same package limit applies, so startActivity throws when no activity in this app
        // handles the action.
        Intent intent = new Intent("com.rentedex.comi.COP").setPackage(activity.getPackageName());
        intent.putExtra("type", "CREATE_SUMMARY");
        intent.putExtra("summary_data", summaryDataJson);
        activity.startActivity(intent);
    }
}
