package com.rentedex.comi.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rentedex.comi.lib_common.R;

/** One modal loading dialog at a time, with a message under the spinner. Main thread only. */
public final class LoadingUtil {
    public static final LoadingUtil instance = new LoadingUtil();

    private Dialog dialog;

    private LoadingUtil() {
    }

    public static LoadingUtil getInstance() {
        return instance;
    }

    /** Replaces any dialog still showing. Nothing is shown over a finishing activity. */
    public void showLoading(Context context, String message) {
        dismissLoading();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = new Dialog(context, R.style.DialogTheme);
        dialog.setContentView(R.layout.creat_dialog_layout);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.content)).setText(message);
        dialog.show();
    }

    public void showLoading(Context context, int messageRes) {
        showLoading(context, context == null ? null : context.getString(messageRes));
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The dialog's window was already removed with its activity.
            }
        }
        dialog = null;
    }
}
