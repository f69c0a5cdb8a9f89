/*
 * Checks, requests and sorts Android runtime permissions. requestPermission asks for the
 * permission group of a PermissionTypeEnum. The activity's result handler passes its arrays to
 * onRequestPermissionsResult, which splits them and reports through a PermissionResultCallback.
 */
package com.rentedex.collie.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rentedex.collie.enums.PermissionTypeEnum;

import java.util.ArrayList;
import java.util.List;

/** Runtime permission requests by PermissionTypeEnum and routing of their results. */
public class PermissionUtil {

    public interface PermissionResultCallback {
        void onPermissionsGranted(List<String> grantedPermissions);

        void onPermissionsDenied(List<String> deniedPermissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        // True only when the permission is currently granted to this app.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first missing permission; an empty array gives true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** The result arrives in the activity's onRequestPermissionsResult with type.getRequestCode(). */
    public static void requestPermission(Activity activity, PermissionTypeEnum type) {
        // The type supplies both the permission array and the request code, which lets the result
        // be matched to the type.
        ActivityCompat.requestPermissions(activity, type.getCustomPermissions(), type.getRequestCode());
    }

    /**
     * Granted only when every asked permission was granted; otherwise (also for an interrupted
     * request with empty results) the denied ones go to onPermissionsDenied.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionResultCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Bounded by the shorter array, so mismatched lengths cannot overrun; surplus permissions
        // are counted nowhere.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Example: [CAMERA, RECORD_AUDIO] with [GRANTED, DENIED] puts RECORD_AUDIO in denied, so
        // only onPermissionsDenied runs.
        if (denied.isEmpty() && !granted.isEmpty()) {
            callback.onPermissionsGranted(granted);
        } else {
            // Empty results leave both lists empty, so denial is reported with an empty list.
            callback.onPermissionsDenied(denied);
        }
    }
}
