/*
 * Base class for the app's activities. It turns off transition animations on startActivity and
 * finish, lays the window out edge to edge, tracks whether the activity is in the foreground,
 * keeps per-screen values in a CacheViewModel, shows a dialog when the network is lost and routes
 * file-picker results. onCreate wires these in order: the insets listener, system bar setup, the
 * view model, the network observer and then the FilePickerUtil. Both picking paths deliver results
 * through the one callback field.
 */
package com.rentedex.comi.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.rentedex.comi.common.fragment.ConfirmDialogFragment;
import com.rentedex.comi.common.utils.FilePickerUtil;
import com.rentedex.comi.common.utils.NetworkMonitor;
import com.rentedex.comi.common.viewmodel.CacheViewModel;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 1.配置startActivity动画
     * 2.前后台状态
     * 3.网络断开提醒
     * 4.界面状态缓存
     * 5.文件选择
     */

    protected CacheViewModel activitySelfViewModel;

    private long lastNetworkChangeTime = 0;
    private static final long DEBOUNCE_INTERVAL = 10000;
    private static final String TAG = "BaseActivity";


    //前台状态
    public boolean isForeGround = false;

    /**
     * Static, so it holds the picker of whichever activity ran onCreate most recently.
     */
    public static FilePickerUtil picker;

    private FilePickerUtil selfPicker;

    private FilePickerUtil.FilePickerCallback callback;

    public interface OnNetworkDisconnectedListener {
        void onNetworkDisconnected();
    }

    public OnNetworkDisconnectedListener networkDisconnectedListener;

    /**
     * Replaced each time a disconnect is reported; the reconnect branch dismisses only the dialog
     * held last.
     */
    ConfirmDialogFragment networkDialog;

    @Override
    protected void onResume() {
        super.onResume();
        isForeGround = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeGround = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForeGround = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer activity may have replaced the shared picker, and comparing first keeps an older
        // activity's destruction from clearing that newer picker.
        if (picker == selfPicker) {
            picker = null;
        }
    }

    public void setOnNetworkDisconnectedListener(OnNetworkDisconnectedListener listener) {
        this.networkDisconnectedListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener receives each insets dispatch on the root view, passes the system bar
        // insets to onSystemUIChanged and returns the insets unchanged.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView().getRootView(), (view, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            onSystemUIChanged(systemBars);
            return insets;
        });
        translucentStatusBar(this, true);
        // A ViewModelProvider scoped to this activity returns the same CacheViewModel after a
        // configuration change, so cached values survive recreation.
        activitySelfViewModel = new ViewModelProvider(this).get(CacheViewModel.class);

        initNetworkMonitor();
        initFilePicker();
    }

    /**
     * Runs on every insets dispatch with the current system bar insets, which subclasses can use
     * to pad content now that the window draws under the bars.
     */
    protected void onSystemUIChanged (androidx.core.graphics.Insets insets) {
        // 添加空方法允许子类重写，且不需要 super 调用
    }


    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Passing 0, 0 removes the enter and exit animations, and finish does the same.
        overridePendingTransition(0, 0);
    }

    /**
     * Created in a field initializer so that registration happens before the activity starts, as
     * registerForActivityResult requires. OpenDocument yields one Uri, or null on cancel. A null
     * Uri or an unset callback drops the result; otherwise the Uri is wrapped in a one-element
     * list to match the shared callback type.
     */
    private final ActivityResultLauncher<String[]> pickFilesLauncher = registerForActivityResult(
            new ActivityResultContracts.OpenDocument(),
            uri -> {
                if (uri != null && callback != null) {
                    callback.onFilesPicked(Collections.singletonList(uri));
                }
            }
    );

    /**
     * callback belongs to this activity, so the most recent pickFiles or getPicker call on it
     * receives the result.
     */
    public void pickFiles(FilePickerUtil.FilePickerCallback callback) {
        this.callback = callback;
        // Limits the document chooser to spreadsheets, CSV, Word documents, plain text, PDF and
        // Markdown.
        pickFilesLauncher.launch(new String[]{
                "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "text/csv",
                "application/csv",
                "text/comma-separated-values",
                "application/csv",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "text/plain",
                "application/pdf",
                "text/markdown"
        });
    }

    public void putCache(String key, String value) {
        activitySelfViewModel.putCache(key, value);
    }

    public void putAllCache(Map<String, String> params) {
        params.forEach((key, value) -> {
            // Null or empty values are not stored, so any earlier value cached for that key stays,
            // but every pair is still logged.
            if (value != null && !value.isEmpty()) {
                activitySelfViewModel.putCache(key, value);
            }

            Log.i(TAG, this.getClass().getSimpleName() + "界面存入缓存值//" + key + "//" + value);
        });
    }


    public String getCache(String key) {
        // Reads the cache twice, once for the log line and once for the return value.
        Log.i(TAG, this.getClass().getSimpleName() + "界面获取缓存值//" + key + "//" + activitySelfViewModel.getCache(key));
        return activitySelfViewModel.getCache(key);
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    protected void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        if (hideStatusBarBackground) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR is added only in this branch and asks for dark
            // status bar icons over the transparent bar.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        window.setNavigationBarColor(Color.TRANSPARENT);
        // 内容根布局不预留系统栏空间
        ViewGroup contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        // When this runs from onCreate before a subclass has set its layout, the content frame has
        // no child yet and this step is skipped.
        View rootView = contentView.getChildAt(0);
        if (rootView != null) {
            rootView.setFitsSystemWindows(false);
            ViewCompat.requestApplyInsets(rootView); // 重新请求应用insets
        }
    }

    /**
     * Returns the picker built by this activity in its onCreate.
     */
    public FilePickerUtil getPicker(FilePickerUtil.FilePickerCallback callback) {
        this.callback = callback;
        return selfPicker;
    }


    private void initNetworkMonitor() {
        // 网络状态监听
        NetworkMonitor networkMonitor = new NetworkMonitor(this);
        networkMonitor.observe(this, isConnected -> {
            // 再通过 NetworkCapabilities 检查当前网络是否可上网
            ConnectivityManager cm = (ConnectivityManager)
                    getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean hasInternet = false;
            // 需要 ACCESS_NETWORK_STATE 权限才能访问 Capability
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED && cm != null) {
                Network network = cm.getActiveNetwork();
                if (network != null) {
                    NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                    if (caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        hasInternet = true;
                    }
                }
            }

            // The dialog appears only when the monitor reports no connection and the active
            // network also lacks the internet capability. The listener is told before the dialog
            // is shown.
            if (!isConnected && !hasInternet) {
                if (networkDisconnectedListener != null) {
                    networkDisconnectedListener.onNetworkDisconnected();
                }
                networkDialog = ConfirmDialogFragment.showDialog(getSupportFragmentManager(), "",
                        getString(com.rentedex.comi.lib_common.R.string.no_network), false, "",
                        getString(com.rentedex.comi.lib_common.R.string.dialog_sure));
                networkDialog.setListener(new ConfirmDialogFragment.NewConversationListener() {
                    @Override
                    public void onConfirm(boolean collieCheck) {
                        networkDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            } else {
                // Any report that is not a full disconnect closes the dialog left from the last
                // disconnect.
                if (networkDialog != null)
                    networkDialog.dismiss();
            }
        });
    }


    private void initFilePicker() {
        // Forwards results to this activity's callback, and drops them if none has been set.
        picker = selfPicker = new FilePickerUtil(this, false, new FilePickerUtil.FilePickerCallback() {
            @Override
            public void onFilesPicked(List<? extends Uri> uris) {
                if (callback != null) {
                    callback.onFilesPicked(uris);
                }
            }
        });
    }

    public void showUpdateDialog(){
        Log.e("*****", "没有这个插件");
    };

    public boolean onMessage(String type, Object message) {
        return false;
    }
}
