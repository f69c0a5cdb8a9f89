// Stand-in for GenAuthnHelper of the China Mobile one-click login SDK (com.cmic.gen.sdk), which no
// registry serves. It shows no authorization page: loginAuth answers at once, on the main thread,
// for the phone number in system property comi.stub.cmic.phone: resultCode "103000" with a token
// (the number, Base64 URL-safe without padding), or "200010" (no SIM card) when it is unset.
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GenAuthnHelper {
    public static final String PHONE_PROPERTY = "comi.stub.cmic.phone";
    private static final int REQUEST_CODE = 3000;
    private static GenAuthnHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) instance = new GenAuthnHelper();
        return instance;
    }

    public void loginAuth(String appId, String appKey, GenTokenListener listener) {
        String phone = System.getProperty(PHONE_PROPERTY);
        JSONObject result = new JSONObject();
        try {
            if (phone == null || phone.isEmpty()) {
                result.put("resultCode", "200010").put("desc", "no SIM card");
            } else {
                String token = Base64.encodeToString(phone.getBytes(StandardCharsets.UTF_8),
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                result.put("resultCode", "103000").put("desc", "success").put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onGetTokenComplete(REQUEST_CODE, result));
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
    }

    /** Closes the authorization page; the stand-in shows none. */
    public void quitAuthActivity() {
    }
}
