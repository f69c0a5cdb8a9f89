// Stand-in for GenBackPressedListener of the China Mobile one-click login SDK (com.cmic.gen.sdk), which no
// registry serves: back pressed on the authorization page (the stand-in shows no such page).
package com.cmic.gen.sdk.view;

public interface GenBackPressedListener {
    void onBackPressed();
}
