// Stand-in for IPushQueryActionListener of the vivo push SDK (com.vivo.push), which no registry
// serves: the answer of a query such as the registration id.
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String result);

    void onFail(Integer errorCode);
}
