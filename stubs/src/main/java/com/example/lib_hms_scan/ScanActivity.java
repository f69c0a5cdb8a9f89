// Stand-in for the camera scan screen of the QR-scan module built on Huawei HMS Scan Kit
// (com.example.lib_hms_scan), which no registry serves: it "scans" the text of system property
// comi.stub.scan.text, answering RESULT_OK with it, or RESULT_CANCELED when the property is unset.
package com.example.lib_hms_scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ScanActivity extends Activity {
    public static final String TEXT_PROPERTY = "comi.stub.scan.text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = System.getProperty(TEXT_PROPERTY);
        if (text != null) {
            setResult(RESULT_OK, new Intent().putExtra(HmsScanManager.RESULT_KEY, text));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
