/*
 * Tests hasNewVersion's comparison of a server version string with the app's own version, and
 * jumpToAppStore's choice of store link by Build.BRAND. Each store test overwrites Build.BRAND
 * through reflection and reads the started intent from the shadow application.
 */
package com.rentedex.collie.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The version check's rules: which server version counts as newer, and which store a brand opens. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionUtilTest {
    @Test
    public void onlyAHigherVersionThanTheAppsIsNewer() {
        assertTrue(UpdateVersionUtil.INSTANCE.hasNewVersion("1.2.0"));
        // "1.1.10" is newer while "1.1.2" is not, so parts are compared as numbers; as plain
        // strings "1.1.10" would sort before "1.1.2".
        assertTrue(UpdateVersionUtil.INSTANCE.hasNewVersion("1.1.10"));
        assertFalse(UpdateVersionUtil.INSTANCE.hasNewVersion("1.1.2"));
        // A version with fewer parts does not count as newer.
        assertFalse(UpdateVersionUtil.INSTANCE.hasNewVersion("1.1"));
        assertFalse(UpdateVersionUtil.INSTANCE.hasNewVersion("1.0.9"));
    }

    @Test
    public void huaweiWithoutItsStoreOpensTheStoresWebPage() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        String web = "https://appgallery.huawei.com/app/" + app.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the web URL resolves, to a browser, so the store app itself appears absent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With checking on, starting an intent that nothing resolves throws, so only the web page
        // can be opened.
        shadowOf(app).checkActivities(true);

        UpdateVersionUtil.INSTANCE.jumpToAppStore(app);
        assertEquals(web, shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherBrandsOpenTheMarketLink() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "google");
        Application app = RuntimeEnvironment.getApplication();
        UpdateVersionUtil.INSTANCE.jumpToAppStore(app);
        Intent store = shadowOf(app).getNextStartedActivity();
        // Other brands get a market: link with the package name.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }
}
