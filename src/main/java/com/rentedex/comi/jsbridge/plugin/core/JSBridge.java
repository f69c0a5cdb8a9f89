package com.rentedex.comi.jsbridge.plugin.core;

import android.content.Intent;

import com.rentedex.comi.common.BaseActivity;
import com.rentedex.comi.jsbridge.Platform;
import com.rentedex.comi.jsbridge.util.ResultError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Base of the bridge plugins. The plugin manager creates one by reflection and calls init; the
 * page's action names are the keys of execFunctions, each handler getting the raw params string
 * and a callback that answers the page.
 */
public abstract class JSBridge {
    private Platform platform;
    private Map<String, Function2<String, CallbackContext, Unit>> functions;

    public void init(Platform platform) {
        this.platform = platform;
    }

    public Platform getPlatform() {
        return platform;
    }

    public BaseActivity getActivity() {
        return platform.getActivity();
    }

    public void startActivity(Intent intent) {
        getActivity().startActivity(intent);
    }

    public abstract Map<String, Function2<String, CallbackContext, Unit>> execFunctions();

    /** Actions answered at once through syncExec; none unless a plugin gives some. */
    protected Map<String, Function1<String, Object>> syncExecFunctions() {
        return Collections.emptyMap();
    }

    private Map<String, Function2<String, CallbackContext, Unit>> functions() {
        if (functions == null) {
            functions = execFunctions();
        }
        return functions;
    }

    public boolean hasFunc(String name, boolean sync) {
        return sync ? syncExecFunctions().containsKey(name) : functions().containsKey(name);
    }

    /** Runs the action on the calling thread; false when this plugin has no such action. */
    public boolean bridgeAsyncExecute(String func, String params, CallbackContext callback) {
        Function2<String, CallbackContext, Unit> function = functions().get(func);
        if (function == null) {
            return false;
        }
        function.invoke(params, callback);
        return true;
    }

    /** The action's result, or null when this plugin has no such action. */
    public Object bridgeSyncExecute(String func, String params) {
        Function1<String, Object> function = syncExecFunctions().get(func);
        return function == null ? null : function.invoke(params);
    }

    /** The answer to one page call. keep = true tells the page that more answers will follow. */
    public abstract static class CallbackContext {
        public abstract void success(Object data, boolean keep);

        public abstract void error(Object data);

        public abstract void failure(String info);

        public void success() {
            success("", false);
        }

        public void success(Object data) {
            success(data, false);
        }

        public void error() {
            error("");
        }
    }

    /**
     * Answers the page by evaluating okJs/errJs (a script ending in an empty call) with the reply
     * {id, code, data, keep} as argument; code is 0 for success.
     */
    public static class CallbackContextImpl extends CallbackContext {
        private final String id;
        private final String plugin;
        private final String func;
        private final Platform platform;
        private final String okJs;
        private final String errJs;

        public CallbackContextImpl(String id, String plugin, String func, Platform platform,
                                   String okJs, String errJs) {
            this.id = id;
            this.plugin = plugin;
            this.func = func;
            this.platform = platform;
            this.okJs = okJs;
            this.errJs = errJs;
        }

        @Override
        public void success(Object data, boolean keep) {
            answer(okJs, 0, data, null, keep);
        }

        @Override
        public void error(Object data) {
            if (data instanceof ResultError) {
                answer(errJs, ((ResultError) data).getCode(), null, null, false);
            } else {
                answer(errJs, -1, data, null, false);
            }
        }

        @Override
        public void failure(String info) {
            answer(errJs, -1, null, info, false);
        }

        private void answer(String js, int code, Object data, String msg, boolean keep) {
            JSONObject reply = new JSONObject();
            try {
                reply.put("id", id);
                reply.put("plugin", plugin);
                reply.put("action", func);
                reply.put("code", code);
                reply.put("data", JSONObject.wrap(data));
                reply.put("msg", msg);
                reply.put("keep", keep);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            String script = js.substring(0, js.lastIndexOf(')')) + reply + ")";
            platform.getActivity().runOnUiThread(() -> platform.getWebView().evaluateJavascript(script, null));
        }
    }

    /** Handed to the page-event handlers of SystemWebView.onJsEvent. */
    public static class EventCallBack {
        public final Function2<Object, Boolean, Unit> success;
        public final Function3<Integer, String, Object, Unit> fail;

        public EventCallBack(Function2<Object, Boolean, Unit> success,
                             Function3<Integer, String, Object, Unit> fail) {
            this.success = success;
            this.fail = fail;
        }
    }
}
