// Stand-in for AuthLoginCallBack of the China Mobile one-click login SDK (com.cmic.gen.sdk), which no
// registry serves: the consent answer given to a GenAuthLoginListener.
package com.cmic.gen.sdk.view;

public interface AuthLoginCallBack {
    void onAuthLoginCallBack(boolean agreed);
}
