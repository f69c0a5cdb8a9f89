/*
 * Calls UnionPushManager.init with Build.BRAND set by reflection and a listener that keeps the id
 * it is given, to see which push channel each brand selects. Redmi and Xiaomi get ids starting
 * with "mi", HUAWEI with "hms", OnePlus with "oppo" and iQOO with "vivo"; samsung gets none.
 */
package com.rentedex.comi.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The phone brand picks the push channel, whose registration id reaches the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class UnionPushManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private String register(String brand) throws InterruptedException {
        // BRAND is a static final field of Build, so it is set through ReflectionHelpers, not a
        // setter.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        String[] id = new String[1];
        UnionPushManager.INSTANCE.init(app, new PushListener() {
            @Override public void onRegister(String msg) { id[0] = msg; }
            @Override public void onReceive(Context context, String msg) { }
        });
        // Huawei's token comes from a thread of its own.
        for (long end = System.currentTimeMillis() + 1000; id[0] == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return id[0];
    }

    @Test
    public void xiaomiPhoneRegistersThroughMiPush() throws Exception {
        String id = register("Redmi");
        assertTrue(id, id.startsWith("mi"));
        // Redmi and Xiaomi return the same id, since both register through MiPush.
        assertEquals(id, register("Xiaomi"));
    }

    @Test
    public void huaweiOppoAndVivoFamiliesRegisterThroughTheirOwnChannels() throws Exception {
        assertTrue(register("HUAWEI").startsWith("hms"));
        assertTrue(register("OnePlus").startsWith("oppo"));
        assertTrue(register("iQOO").startsWith("vivo"));
    }

    @Test
    public void otherBrandRegistersNothing() throws Exception {
        assertNull(register("samsung"));
    }
}
