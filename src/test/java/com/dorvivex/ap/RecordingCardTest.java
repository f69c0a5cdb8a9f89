/*
 * Robolectric tests of the recording card. open() registers the system web view package that
 * Capacitor checks. It then lets RecordingCardOpener start ApNoteActivity from a bare host
 * activity and builds that activity from the captured intent. call() posts a Capacitor-style
 * message to the androidBridge interface and polls the last evaluated script for the callback id.
 * Each test then checks the plugin's answer, the intent it started, or whether the card finished.
 */
package com.dorvivex.ap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.dorvivex.ap.sdk.ApNoteActivity;
import com.getcapacitor.MessageHandler;
import com.rentedex.comi.recording_card.RecordingCardOpener;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * The recording card: the input box's button opens ApNoteActivity, whose page talks to the
 * "ApNoteSDK" plugin the way Capacitor's native bridge does (androidBridge.postMessage).
 */
@RunWith(RobolectricTestRunner.class)
public class RecordingCardTest {

    /** Opens the card as RecordingCardOpener does, then starts the activity it asked for. */
    private ActivityController<ApNoteActivity> open() {
        // the device's system web view, whose version Capacitor checks
        PackageInfo webViewPackage = new PackageInfo();
        // Robolectric has no web view package of its own, so one is declared before any WebView is
        // built.
        webViewPackage.packageName = "com.google.android.webview";
        webViewPackage.versionName = "120.0.6099.230";
        ShadowWebView.setCurrentWebViewPackage(webViewPackage);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecordingCardOpener.INSTANCE.open(host, "u-1", "YOUR_RECORDING_CARD_TOKEN", "13800000001");
        // If the opener starts nothing, this is null and getComponent throws.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ApNoteActivity.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent hands ApNoteActivity whatever launch data the opener
        // put into it.
        return Robolectric.buildActivity(ApNoteActivity.class, started).setup();
    }

    /** What the page's Capacitor.nativePromise sends; returns the bridge's answer to the page. */
    private static String call(ApNoteActivity card, String method, JSONObject options) throws Exception {
        WebView web = card.getBridge().getWebView();
        ShadowWebView shadowWeb = shadowOf(web);
        // Capacitor registers its MessageHandler as the androidBridge interface, and the shadow
        // returns it for direct calls.
        MessageHandler bridge = (MessageHandler) shadowWeb.getJavascriptInterface("androidBridge");
        // The callback id is the method name plus "-1", the marker the loop below looks for in the
        // reply script.
        JSONObject msg = new JSONObject().put("type", "message").put("callbackId", method + "-1")
                .put("pluginId", "ApNoteSDK").put("methodName", method).put("options", options);
        bridge.postMessage(msg.toString());
        // Waits up to 50 rounds of 20 ms, about one second, idling the main looper each round so
        // that posted script evaluations run.
        for (int i = 0; i < 50 && !String.valueOf(shadowWeb.getLastEvaluatedJavascript()).contains(method + "-1"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If no answer came in time, this is the last script or the text "null", and the caller's
        // assertion fails with it.
        return String.valueOf(shadowWeb.getLastEvaluatedJavascript());
    }

    @Test
    public void pageGetsTheLaunchParams() throws Exception {
        ApNoteActivity card = open().get();
        // Capacitor serves the page from the app's assets/public under its local origin
        assertEquals("https://localhost", card.getBridge().getWebView().getUrl());
        // The bundled page must itself call getLaunchParams, so both the asset and the plugin are
        // covered.
        assertTrue(new String(card.getAssets().open("public/index.html").readAllBytes()).contains("getLaunchParams"));
        String answer = call(card, "getLaunchParams", new JSONObject());
        assertTrue(answer, answer.contains("\"uid\":\"u-1\"") && answer.contains("\"phone\":\"13800000001\"")
                && answer.contains("\"token\":\"YOUR_RECORDING_CARD_TOKEN\""));
    }

    @Test
    public void summaryGoesToTheWebScreenAction() throws Exception {
        ApNoteActivity card = open().get();
        // The data is a JSON string, not an object, and must reach the intent extra unchanged.
        call(card, "syncSummary", new JSONObject().put("data", "{\"title\":\"周会\"}"));
        // Flushes main-thread work in case the plugin posted its startActivity there.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(card).getNextStartedActivity();
        assertEquals("com.rentedex.comi.COP", sent.getAction());
        // The action is implicit but limited to this app's own package.
        assertEquals(card.getPackageName(), sent.getPackage());
        assertEquals("CREATE_SUMMARY", sent.getStringExtra("type"));
        assertEquals("{\"title\":\"周会\"}", sent.getStringExtra("summary_data"));
    }

    @Test
    public void emptyTodosAreRefused() throws Exception {
        ApNoteActivity card = open().get();
        // An empty data string must get an error answer and start no activity.
        String answer = call(card, "syncTodos", new JSONObject().put("data", ""));
        assertTrue(answer, answer.contains("Data is null or empty"));
        assertEquals(null, shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void closeAppFinishesButBackDoesNot() throws Exception {
        ApNoteActivity card = open().get();
        // Back must not finish the card; only the page's closeApp call may.
        card.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(!card.isFinishing());
        call(card, "closeApp", new JSONObject());
        // Finishing may be posted to the main thread, so the looper is idled before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(card.isFinishing());
    }
}
