/*
 * Hosts the Capacitor web view that talks to ApNoteSDKPlugin. It registers the plugin before the
 * bridge is built and consumes every back press, so the activity closes only through other paths
 * such as the closeApp callback. It reloads the web view in two cases: after recreation from saved
 * state, and on start when nothing has been loaded yet. checkBluetoothPlugin only writes
 * diagnostic logs about another plugin's registration and annotation.
 */
package com.dorvivex.ap.sdk;

import android.os.Bundle;
import android.util.Log;

import androidx.activity.OnBackPressedCallback;

import com.getcapacitor.Bridge;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.PluginHandle;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.dorvivex.ap.plugin.ApNoteSDKPlugin;

public class ApNoteActivity extends BridgeActivity {
    private static final String TAG = "ApNoteActivity";
    private OnBackPressedCallback backPressedCallback;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate called");
        // 确保插件在 super.onCreate 之前注册
        registerPlugin(ApNoteSDKPlugin.class);
        Log.d(TAG, "ApNoteSDKPlugin registered");
        // BridgeActivity builds its bridge in this super call from the plugins registered so far.
        // A plugin registered afterwards would be missing from the bridge.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "super.onCreate completed");
        
        // 注册新的返回键处理方式
        backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d(TAG, "handleOnBackPressed called, back press ignored");
                // 忽略手机返回键，禁止退出应用
            }
        };
        // Binding the callback to this activity as lifecycle owner removes it when the activity is
        // destroyed. Because it is created enabled, every back press is consumed and never reaches
        // the default finish.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        
        // 有保存的状态时重新加载入口页
        if (savedInstanceState != null) {
            // A non-null bundle means the activity is being recreated, for example after a
            // configuration change, so the already-loaded page is refreshed.
            loadEntryPage();
        }
        
        Log.d(TAG, "onCreate completed");
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // 在 Activity 启动时，如果需要，加载入口页
        if (bridge != null && bridge.getWebView() != null) {
            // A null URL means the web view has not loaded anything yet, so only the first start
            // triggers a load here.
            String currentUrl = bridge.getWebView().getUrl();
            if (currentUrl == null) {
                // 首次加载，加载入口页
                loadEntryPage();
            }
        }
    }
    
    @Override
    @Deprecated
    public void onBackPressed() {
        // Not calling super keeps the back key from finishing the activity on any path that still
        // calls this method.
        Log.d(TAG, "onBackPressed called (deprecated), ignoring");
        // 忽略手机返回键，禁止退出应用
    }
    
    // 加载入口页
    private void loadEntryPage() {
        // This does nothing when the bridge or its web view has not been created yet.
        if (bridge != null && bridge.getWebView() != null) {
            // 刷新 WebView，重新加载当前入口页
            bridge.getWebView().reload();
        }
    }
    
    /**
     * 检查 BluetoothLe 插件是否已注册并获取其注解
     */
    private void checkBluetoothPlugin() {
        // The outer catch keeps any failure in this check from crashing the activity.
        try {
            Bridge bridge = getBridge();
            if (bridge != null) {
                PluginHandle pluginHandle = bridge.getPlugin("BluetoothLe");
                if (pluginHandle != null) {
                    CapacitorPlugin annotation = pluginHandle.getPluginAnnotation();
                    Log.d(TAG, "BluetoothLe plugin registered, annotation: " + (annotation != null ? "present" : "null"));
                    
                    // 尝试获取插件类并检查其注解
                    try {
                        // This inner try keeps a failure in reading the class or its annotation
                        // separate, so the handle lookup already logged above still counts.
                        Class<?> pluginClass = pluginHandle.getPluginClass();
                        Log.d(TAG, "BluetoothLe plugin class: " + pluginClass.getName());
                        
                        // 直接从类上获取注解
                        CapacitorPlugin classAnnotation = 
                            pluginClass.getAnnotation(CapacitorPlugin.class);
                        Log.d(TAG, "Direct annotation from class: " + (classAnnotation != null ? "present" : "null"));
                        
                        if (classAnnotation != null) {
                            Log.d(TAG, "Annotation name: " + classAnnotation.name());
                            Log.d(TAG, "Annotation permissions count: " + classAnnotation.permissions().length);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error getting annotation from class", e);
                    }
                } else {
                    Log.w(TAG, "BluetoothLe plugin not found in bridge");
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking BluetoothLe plugin", e);
        }
    }
}
