// Stand-in for GenCheckedChangeListener of the China Mobile one-click login SDK (com.cmic.gen.sdk), which no
// registry serves: the privacy box of the authorization page changed (the stand-in shows no such page).
package com.cmic.gen.sdk.view;

public interface GenCheckedChangeListener {
    void onCheckedChanged(boolean checked);
}
