// Stand-in for GenTokenListener of the China Mobile one-click login SDK (com.cmic.gen.sdk), which
// no registry serves: the answer of a token request, JSON with "resultCode" ("103000" and "token"
// on success) and "desc".
package com.cmic.gen.sdk.auth;

import org.json.JSONObject;

public interface GenTokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
