// Stand-in for HmsScanManager of the QR-scan module built on Huawei HMS Scan Kit
// (com.example.lib_hms_scan), which no registry serves. doScan starts ScanActivity, which returns
// the text of system property comi.stub.scan.text as the scan result.
package com.example.lib_hms_scan;

import android.app.Activity;
import android.content.Intent;

public class HmsScanManager {
    static final String RESULT_KEY = "SCAN_RESULT";

    /** The result comes to the activity's onActivityResult under requestCode. */
    public static void doScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScanActivity.class), requestCode);
    }

    /** The scanned text in a scan result, or null. */
    public static String getBackData(Intent data) {
        return data.getStringExtra(RESULT_KEY);
    }
}
