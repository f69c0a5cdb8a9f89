/*
 * Provides stateless helpers for the caller-ID feature: a permission check, a saved on/off flag,
 * and the ongoing notification a foreground service can use. The flag lives in a private
 * SharedPreferences file under one key and reads false until it is first set. buildNotification
 * registers a quiet, low-importance channel before building the notification on that same channel
 * id, so the channel exists by the time the notification is posted on API 26 and later. The
 * notification's body is a custom RemoteViews layout chosen by the caller.
 */
package com.rentedex.collie.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.rentedex.collie.R
import com.rentedex.collie.enums.PermissionTypeEnum

object CallerIdUtil {

    private const val PREF_NAME = "caller_id_prefs"
    private const val KEY_CALLER_ID_ENABLED = "caller_id_enabled"

    /**
     * 检查所有必要权限
     */
    fun hasAllPermissions(context: Context): Boolean {
        // The checks are joined with &&, so evaluation stops at the first one that fails. The
        // result is true only when overlay permission and the phone-state, call-log and contacts
        // permission groups are all granted.
        return Settings.canDrawOverlays(context) && // 显示悬浮窗
                PermissionUtil.hasPermissions(context, PermissionTypeEnum.READ_PHONE_STATE.customPermissions) &&
                PermissionUtil.hasPermissions(context, PermissionTypeEnum.READ_CALL_LOG.customPermissions) &&
                PermissionUtil.hasPermissions(context, PermissionTypeEnum.CONTACTS_GROUP.customPermissions )&&
                Settings.canDrawOverlays(context)
    }

    /**
     * 设置来电ID显示功能状态
     */
    fun setCallerIdEnabled(context: Context, enabled: Boolean) {
        // apply() writes to disk in the background, but the new value is visible to
        // isCallerIdEnabled at once.
        getPrefs(context)
            .edit()
            .putBoolean(KEY_CALLER_ID_ENABLED, enabled)
            .apply()
    }

    /**
     * 获取来电ID显示功能状态
     */
    fun isCallerIdEnabled(context: Context): Boolean =
        getPrefs(context).getBoolean(KEY_CALLER_ID_ENABLED, false)

    /**
     * The same file name is used on every call, so the setter and the getter always share one
     * store.
     */
    private fun getPrefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    /**
     * 构建通知实例（使用AndroidX）
     */
    fun buildNotification(
        context: Context,
        channelId: String,
        id: Int
    ): Notification {
        // 创建RemoteViews（Builder外部）
        val customView = RemoteViews(context.packageName, id)

        // 创建NotificationChannel（Builder外部）
        val notificationChannel = NotificationChannel(
            channelId,
            context.getString(R.string.contacts_caller_id_service),
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            // Clearing the sound, together with IMPORTANCE_LOW, keeps the notification from making
            // a sound on this channel.
            setSound(null, null)
        }
        // If the NotificationManager is null, no channel is created, but the notification is still
        // built against channelId.
        ContextCompat.getSystemService(context, NotificationManager::class.java)
            ?.createNotificationChannel(notificationChannel)

        // 构建通知
        return NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(com.rentedex.collie.R.mipmap.comi_logo_mipmap)
            // Ongoing means the user cannot swipe the notification away.
            setOngoing(true)
            // PRIORITY_MAX only matters below API 26, where channels don't exist; on newer devices
            // the channel's LOW importance applies instead.
            priority = NotificationCompat.PRIORITY_MAX
            // The id parameter is a layout resource in this package. It is inflated as-is, with no
            // views filled in here.
            setCustomContentView(customView)
        }.apply {
            // IMMEDIATE asks the system to show the notification without the usual
            // foreground-service display delay.
            setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        }.build()
    }
}
