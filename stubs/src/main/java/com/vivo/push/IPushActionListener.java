// Stand-in for IPushActionListener of the vivo push SDK (com.vivo.push), which no registry serves:
// the result of an action, state 0 meaning success.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
