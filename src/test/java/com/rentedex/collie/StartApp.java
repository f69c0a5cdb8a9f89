/*
 * Runs the app by hand. It starts a StubServer, stores a login for a new user when the
 * comi.start.loggedIn system property is true, launches LoadActivity, and then follows the chain
 * of started activities. For each screen it idles the main looper, prints the class name and every
 * visible non-empty text, and builds the next activity from the intent the current one started.
 * The JUnit runner drives it, but it asserts nothing.
 */
package com.rentedex.collie;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rentedex.comi.http.TokenManager;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs the app from its launcher under Robolectric against the
 * stand-in server and prints each screen it reaches with its visible texts. With
 * -Dcomi.start.loggedIn=true a stored login is made first. Not part of the test suite (its name
 * does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        server.start();
        // Set before any activity is built, so the application and screens find the server's url.
        System.setProperty("comi.fallbackUrl", server.url());
        try {
            // Boolean.getBoolean reads a system property and is true only when its value is
            // "true", ignoring case.
            if (Boolean.getBoolean("comi.start.loggedIn")) {
                State.Session session = server.state.newSession(server.state.addUser("demo2", "demo", "13800000009", "演示用户"));
                TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
            }
            Activity activity = Robolectric.buildActivity(LoadActivity.class).setup().get();
            // At most five screens are visited, so screens that keep starting each other still let
            // the run end.
            for (int i = 0; i < 5 && activity != null; i++) {
                ShadowLooper.idleMainLooper();
                // The looper is idled first, so texts filled in by posted callbacks appear in the
                // printout.
                System.out.println("screen: " + activity.getClass().getName() + " " + visibleTexts(activity.getWindow().getDecorView()));
                Intent next = shadowOf(activity).getNextStartedActivity();
                // Stops when the screen started nothing, or when the intent has no explicit
                // component to build from.
                if (next == null || next.getComponent() == null) break;
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, next).setup().get();
            }
        } finally {
            // Closed in finally, so the server stops even when a screen throws.
            server.close();
        }
    }

    /**
     * Walks the view tree depth first; a view that is not VISIBLE is skipped together with its
     * whole subtree, and a non-empty TextView is listed before its children.
     */
    private static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
