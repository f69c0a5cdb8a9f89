// Stand-in for GenAuthLoginListener of the China Mobile one-click login SDK (com.cmic.gen.sdk), which no
// registry serves: asked when login is tapped on the authorization page (the stand-in shows no such page).
package com.cmic.gen.sdk.view;

import android.content.Context;

public interface GenAuthLoginListener {
    void onAuthLoginListener(Context context, AuthLoginCallBack callBack);
}
