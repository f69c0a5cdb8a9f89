/*
 * Runs a foreground meeting recording that streams audio recognition through TongyiASRManager and
 * reports progress by in-app broadcasts. onCreate posts the ongoing notification (id 1) and starts
 * watching for logout. onStartCommand builds the recognizer from the intent extras, relays its
 * callbacks, and starts the dialog and the one-second timer when init succeeds. Bound clients
 * pause, resume or stop through the Messenger. Every broadcast carries a "content" string and an
 * int "type": 0–2 recognition payloads, 3 elapsed seconds, 4 and 5 raw recognizer text, with 5
 * also used for an init failure message.
 */
package com.rentedex.collie.ui.meeting

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.lifecycle.Observer

import com.baidu.aip.core.tongyi.TongyiASRManager
import com.rentedex.collie.R
import com.rentedex.collie.util.formatTime
import com.rentedex.comi.common.viewmodel.LogoutLiveData
import com.rentedex.comi.common.viewmodel.bean.MessageEvent

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

class RecordMeetingService : Service() {
    val TAG="RecordMeetingService"
    private val CHANNEL_ID = "ForegroundServiceChannel"
    lateinit var recordManager : TongyiASRManager
    val messageIntent=Intent("Recognized Text")
    var builder: NotificationCompat.Builder? = null
    var remoteViews: RemoteViews? = null
    private var seconds=0
     private var updateTimer:Timer?=null
    private var logoutObserver: Observer<MessageEvent?>? = null
    override fun onCreate() {
        super.onCreate()
        // 创建一个通知
        val notification = createNotification()
        // Foreground must start inside onCreate; id 1 is reused by the update methods so they
        // replace this notification rather than adding one.
        startForeground(1, notification)
        createNotificationChannel()

        // A logout ends the recording even while the recording screen is closed. The live data
        // keeps its last event, so an event from before this recording started is skipped.
        val stale = LogoutLiveData.logoutLiveData.value
        logoutObserver = Observer {
            it?.takeIf { event -> event !== stale }?.let {
                when (it.type) {
                    MessageEvent.Type.LOGOUT -> {
                        stopRecord()
                    }

                    else -> {}
                }
            }
        }
        // observeForever has no lifecycle owner, so onDestroy must remove this observer or it
        // outlives the service.
        LogoutLiveData.logoutLiveData.observeForever(logoutObserver!!)
    }

    override fun onDestroy() {
        logoutObserver?.let { LogoutLiveData.logoutLiveData.removeObserver(it) }
        updateTimer?.cancel()
        // The guard covers a service destroyed before onStartCommand ever assigned the manager.
        if (this::recordManager.isInitialized) {
            recordManager.stopDialog()
            recordManager.release()
        }
        super.onDestroy()
    }

    /**
     * With START_STICKY the system may call this again with a null intent, in which case wssUrl
     * and meetingId are null. Each call replaces recordManager with a new instance.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val wssUrl=intent?.getStringExtra("wssUrl")
        recordManager= TongyiASRManager(this, intent?.getStringExtra("meetingId"))
        recordManager.setRecognizeListener { code, result ->
            when (code) {
                // Codes 0–2 carry a JSON object; only its "payload" string is forwarded, under the
                // same code as type.
                0,
                1,
                2 -> {
                    val jsonObject= JSONObject(result)
                    val payloadContent=jsonObject.optString("payload")
                    sendBroadcast(payloadContent, code)
                }

                4 -> {
                    sendBroadcast(result!!, 4)
                }

                5 -> {
                    sendBroadcast(result!!, 5)
                }

                else -> {}
            }
        }
        // A non-null return from doInit is an error text sent as type 5; only a null return starts
        // the dialog and the timer.
        val msg = recordManager.doInit(this, wssUrl)
        msg?.let {
            sendBroadcast(it,5)
        } ?: run {
            recordManager.startDialog()
            startTimerUpdate()
        }

        return START_STICKY
    }

    private fun createNotification(): Notification {
        val notificationChannel = NotificationChannel(
            "recording_channel",
            "录音通知",
            NotificationManager.IMPORTANCE_LOW
        ).apply {
            setSound(null, null)
        }
        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(notificationChannel)
        val contentIntent=PendingIntent.getActivity(this,0, Intent(this,
            MeetingRecordActivity::class.java),PendingIntent.FLAG_IMMUTABLE)
        // Kept in a field so the update methods can change text on the same views and rebuild the
        // notification.
        remoteViews= RemoteViews(packageName,R.layout.notification_recording)
        builder =  NotificationCompat.Builder(this, "recording_channel")
            .setSmallIcon(R.mipmap.comi_logo_mipmap)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setCustomContentView(remoteViews)
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .setContentIntent(contentIntent)
        return builder!!.build()
    }
    //更新计时器
    private fun updateNotification(text:String) {
        //更新update view
        remoteViews?.apply {
            setTextViewText(R.id.time,text)
        }
        //更新创建内容
        builder?.apply {
            setContentText(text)
        }
        // builder is set in onCreate, before any timer tick or Messenger command can reach here.
        getSystemService(NotificationManager::class.java).notify(1, builder!!.build())
    }
    //更新状态
    private fun updateNotificationState(sate:String) {
        //更新update view
        remoteViews?.apply {
            setTextViewText(R.id.state,sate)
        }
        //更新创建内容
        builder?.apply {
            setContentText(sate)
        }
        getSystemService(NotificationManager::class.java).notify(1, builder!!.build())
    }
    private fun createNotificationChannel() {
        val serviceChannel = NotificationChannel(
            CHANNEL_ID,
            "Audio Recording Service Channel",
            NotificationManager.IMPORTANCE_DEFAULT
        )

        val manager = getSystemService(NotificationManager::class.java)
        manager.createNotificationChannel(serviceChannel)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return messenger.binder
    }
    /**
     * Handler() binds to the looper of the constructing thread, and the messenger is built during
     * service construction, so commands run on that thread.
     */
    class ServiceHandler(val action:(Int)->Unit): Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            action.invoke(msg.what)
        }
    }
    // 1: 暂停, 2: 恢复, 3: 停止
    val messenger= Messenger(ServiceHandler{
            when(it){
                1->{
                    Log.e("######","暂停录音")
                    // Pausing cancels the timer but keeps seconds, so a resume continues the count
                    // and seconds measures recorded time without pauses.
                    recordManager.stopDialog()
                    //停止计时
                    updateTimer?.cancel()
                    updateNotificationState("已暂停")
                }
                2->{
                    Log.e("######","恢复录音")
                    recordManager.startDialog()
                    //开始计时
                    startTimerUpdate()
                    updateNotificationState("录音中")
                }
                3 ->{
                    stopRecord()
                }

            }
        })
    /**
     * Ticks on the Timer's own thread, first after one second and then every second; after 65
     * ticks the notification shows formatTime(65) and clients receive "65" as type 3.
     */
    private fun startTimerUpdate() {
        updateTimer= Timer()
        updateTimer?.schedule(object : TimerTask() {
            override fun run() {
                seconds++
                updateNotification(formatTime(seconds))
                sendBroadcast(seconds.toString(),3)
            }
        }, 1000, 1000)
    }

    /**
     * Called from both the Timer thread and the recognizer callback. They share one Intent whose
     * extras are overwritten on each call, so each broadcast sends a copy. setPackage keeps
     * delivery inside this app.
     */
    @Synchronized
    private fun sendBroadcast(content:String,type:Int){
        messageIntent.putExtra("content",content)
        messageIntent.putExtra("type",type)
        messageIntent.setPackage(packageName)
        sendBroadcast(Intent(messageIntent))
    }
    @Synchronized
    private fun stopRecord(){

        updateTimer?.cancel()
        if (this::recordManager.isInitialized) {
            recordManager.stopDialog()
            recordManager.release()
        }
        // true also removes the notification.
        stopForeground(true)
        stopSelf()
    }

}
