// Stand-in for GenLoginClickListener of the China Mobile one-click login SDK (com.cmic.gen.sdk), which no
// registry serves: login button taps of the authorization page (the stand-in shows no such page).
package com.cmic.gen.sdk.view;

import android.content.Context;
import org.json.JSONObject;

public interface GenLoginClickListener {
    void onLoginClickStart(Context context, JSONObject json);

    void onLoginClickComplete(Context context, JSONObject json);
}
