// Stand-in for GenCheckBoxListener of the China Mobile one-click login SDK (com.cmic.gen.sdk), which no
// registry serves: login tapped with the privacy box unchecked (the stand-in shows no such page).
package com.cmic.gen.sdk.view;

import android.content.Context;
import org.json.JSONObject;

public interface GenCheckBoxListener {
    void onLoginClick(Context context, JSONObject json);
}
