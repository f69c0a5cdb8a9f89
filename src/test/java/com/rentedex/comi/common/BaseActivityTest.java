/*
 * Covers BaseActivity's no-network dialog, BaseDataBindActivity's inflated binding and
 * AndroidKtKt's activity stack helpers, using two small activity subclasses. Both subclasses set
 * an AppCompat theme before calling super.onCreate, since AppCompat views need one in place before
 * the base class builds its content. The network test takes the connection away before the
 * activity is built and gives it back by calling the registered network callbacks by hand.
 */
package com.rentedex.comi.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rentedex.collie.databinding.DialogCommonBinding;
import com.rentedex.comi.common.android.AndroidKtKt;
import com.rentedex.comi.common.base.BaseDataBindActivity;
import com.rentedex.comi.lib_common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    public static class PlainActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    public static class BindActivity extends BaseDataBindActivity<DialogCommonBinding> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }
    }

    @Test
    public void lostNetworkShowsDialogAndReconnectClosesIt() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the connection can be restored later in the test.
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // No active network before the activity is created, so the dialog appears at startup.
        shadowOf(cm).setActiveNetworkInfo(null);

        PlainActivity activity = Robolectric.buildActivity(PlainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up by the tag it is shown under.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        assertNotNull(dialog);
        TextView message = dialog.requireView().findViewById(R.id.dialog_message);
        assertEquals(activity.getString(R.string.no_network), message.getText().toString());

        shadowOf(cm).setActiveNetworkInfo(connected);
        Network network = cm.getActiveNetwork();
        // The shadow does not call callbacks on its own, so each registered one is called with the
        // restored network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(network);
        }
        shadowOf(Looper.getMainLooper()).idle();
        Fragment left = activity.getSupportFragmentManager().findFragmentByTag("ConfirmDialogFragment");
        // Once the network is back, the dialog fragment is removed.
        assertNull(left);
    }

    @Test
    public void dataBindActivityShowsItsInflatedBinding() {
        BindActivity activity = Robolectric.buildActivity(BindActivity.class).setup().get();
        // The field and the getter must return the same binding.
        assertNotNull(activity.mBinding);
        assertSame(activity.mBinding, activity.getMBinding());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The binding's root must be the first view under the content frame.
        assertSame(activity.mBinding.getRoot(), content.getChildAt(0));
    }

    @Test
    public void registeredStackTracksTopAndResumedActivity() {
        // Registered before any activity is built, so both activities are tracked.
        AndroidKtKt.registerActivityStack(RuntimeEnvironment.getApplication());
        ActivityController<PlainActivity> first = Robolectric.buildActivity(PlainActivity.class).setup();
        ActivityController<PlainActivity> second = Robolectric.buildActivity(PlainActivity.class).setup();
        assertSame(second.get(), AndroidKtKt.getTopActivity());
        assertTrue(AndroidKtKt.isResumed(second.get()));

        // Destroying the top activity makes the previous one the top again.
        second.pause().stop().destroy();
        assertSame(first.get(), AndroidKtKt.getTopActivity());
    }
}
