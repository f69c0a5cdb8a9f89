/*
 * Checks PermissionUtil's request codes and the routing of permission results. The callback
 * records one string per call in calls, so each test compares the whole ordered list. Since JUnit
 * makes a new instance for each test method, every test gets a fresh activity and an empty list.
 */
package com.rentedex.collie.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.rentedex.collie.enums.PermissionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Requests carry the codes the screens switch on; results reach the granted or the denied side. */
@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final PermissionUtil.PermissionResultCallback callback = new PermissionUtil.PermissionResultCallback() {
        @Override
        public void onPermissionsGranted(List<String> grantedPermissions) {
            calls.add("granted " + grantedPermissions);
        }

        @Override
        public void onPermissionsDenied(List<String> deniedPermissions) {
            calls.add("denied " + deniedPermissions);
        }
    };

    @Test
    public void microphoneIsRequestedWithCode1005() {
        // The microphone request must use code 1005 and ask for RECORD_AUDIO alone.
        PermissionUtil.requestPermission(activity, PermissionTypeEnum.MICROPHONE);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1005, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
    }

    @Test
    public void allGrantedGoesToGrantedOneDeniedGoesToDenied() {
        // The result arrays below assume this group holds exactly two permissions.
        String[] contacts = PermissionTypeEnum.CONTACTS_GROUP.getCustomPermissions();
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;

        // All granted calls the granted side with the full list.
        PermissionUtil.onRequestPermissionsResult(activity, 1008, contacts, new int[]{granted, granted}, callback);
        // One denial calls the denied side with only the denied permission.
        PermissionUtil.onRequestPermissionsResult(activity, 1008, contacts, new int[]{granted, denied}, callback);
        // Empty arrays go to the denied side with an empty list, not the granted side.
        PermissionUtil.onRequestPermissionsResult(activity, 1008, new String[0], new int[0], callback);

        assertEquals(Arrays.asList(
                "granted " + Arrays.asList(contacts),
                "denied [" + contacts[1] + "]",
                "denied []"), calls);
    }
}
