/*
 * Base activity that runs speech recognition through an AsrViewModel and relays its callbacks to
 * the OnAudioListener passed to the latest startListening call. onCreate builds the model. It
 * initialises the model through initAsr when audio permission is held and the activity is not
 * MainActivity. startListening and stopListening then drive the model; onPause stops it without a
 * result and onDestroy releases it. It also handles permission results for voice input, image or
 * storage access and code scanning. A forever observer catches the leave-guest-mode event and
 * hands it to subclasses through closeAudioInput.
 */
package com.rentedex.collie.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.example.lib_hms_scan.HmsScanManager
import com.rentedex.collie.WebViewActivity
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.plugins.SpeechPlugin
import com.rentedex.collie.ui.main.AISearchActivity
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.speech.AsrViewModel
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.common.viewmodel.LogoutLiveData
import com.rentedex.comi.common.viewmodel.bean.MessageEvent
import com.rentedex.repository.AsrRepository
import com.rentedex.speech.asr.AsrCallback

abstract class BaseAudioDBActivity<DB:ViewBinding>:WebViewActivity<DB>(), AudioASRBusiness {
    internal val TAG = BaseAudioDBActivity::class.java.simpleName
    /**
     * Target of the forwarded recognition callbacks; set by startListening and never cleared, so
     * it keeps receiving events after stopListening until it is replaced.
     */
    private var audioListener: OnAudioListener?=null
    /**
     * Assigned in onCreate; calling initAsr, startListening, stopListening or onPause before then
     * fails because the lateinit is not yet set.
     */
    private lateinit var asrModel: AsrViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        asrModel = AsrViewModel(AsrRepository())
        asrModel.asrStatus.observe(this) {
        }
        asrModel.setAsrProvider(this)
        // observeForever is not bound to this activity's lifecycle, so the removeObserver in
        // onDestroy is what stops events reaching a destroyed activity.
        LogoutLiveData.logoutLiveData.observeForever(eventObserver)
        // Without the permission, or in MainActivity, the model stays uninitialised until initAsr
        // is called later.
        if (PermissionUtil.hasPermission(this, Manifest.permission.RECORD_AUDIO) && this !is MainActivity) {
            initAsr()
        }
    }


    /**
     * Registers the callback set with the model; most events go to audioListener only if one is
     * set, so events before the first startListening are dropped.
     */
    fun initAsr(){
        asrModel.init(this, object : AsrCallback {
            override fun onVoiceStart() {
                Log.e("#####","onVoiceStart")
                audioListener?.onAudioStart()
            }

            override fun onVoiceEnd() {
                super.onVoiceEnd()
            }

            override fun onStatusReady(){
                Log.e("#####","onStatusReady")
            }

            override fun onStatusProcess(content: String) {
                Log.e("#####","onStatusProcess:$content")
                audioListener?.onAudioListening(content)
            }

            override fun onVolumeCode(level: Int) {
                super.onVolumeCode(level)
            }

            override fun onVolumeExit() {
                super.onVolumeExit()
            }

            override fun onStatusFinished(content: String) {
                // Only the sentence result is posted to the UI thread; the other forwards run on
                // whatever thread the model calls back on.
                runOnUiThread {
                    audioListener?.onAudioListened(content)
                }
                Log.e("+++++","监听结果-listener:${audioListener},this:${this}   $content")
            }
            override fun onStatusAllFinished(content: String) {
                Log.e("#####","onStatusAllFinished:$content")
                audioListener?.onAudioListenEnd(content)
            }

            override fun onVoiceDb(db: Float) {
                audioListener?.onVoiceDb(db)
            }
            override fun onWakeUp() {
                super.onWakeUp()
                // Wake-word detection opens AISearchActivity from any other screen; inside
                // AISearchActivity it starts nothing, so no second copy is stacked.
                if(this@BaseAudioDBActivity !is AISearchActivity){
                    startActivity(Intent(this@BaseAudioDBActivity, AISearchActivity::class.java))
                }
            }

            override fun onError(error: String) {
                super.onError(error)
                // Errors are shown as a toast and are not passed to audioListener.
                ToastUtil.showToast(error)
            }

        })
    }


    override fun startListening(listener: OnAudioListener){
        // The listener is stored before starting, so the first callbacks of this session already
        // reach it.
        audioListener = listener
        asrModel.startListening()
        Log.e("+++++","开始监听-listener:${audioListener}，this:${this@BaseAudioDBActivity}")
    }



    override fun stopListening(needResult: Boolean) {
        asrModel.stopListening(needResult)
        Log.e("+++++","结束监听-listener:${audioListener},this:${this@BaseAudioDBActivity}")
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground cancels any running session without asking for a final result.
        asrModel.stopListening(false)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(this,requestCode,
           permissions, grantResults,object :PermissionUtil.PermissionResultCallback {
                override fun onPermissionsGranted(grantedPermissions: MutableList<String>) {
                    // Code 1005: voice input starts only if every entry in grantResults is
                    // granted; a single denial shows a toast and returns from this callback.
                    if(requestCode==1005){
                        for (grantResult in grantResults) {
                            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                                ToastUtil.showToast("未开启语音通话权限，请开启后重试")
                                Log.i(TAG,"申请权限不足，无法开始语音功能")
                                return
                            }
                        }
                        Log.i(TAG,"申请权限成功，开始初始化sdk")
                        startAudioInput()
                    }else if (requestCode == 1001) {
                        // Code 1001 chains a second request: image access on Android 13 (TIRAMISU)
                        // and above, storage access below it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            PermissionUtil.requestPermission(
                                this@BaseAudioDBActivity,
                                PermissionTypeEnum.IMAGES
                            )
                        } else {
                            PermissionUtil.requestPermission(
                                this@BaseAudioDBActivity,
                                PermissionTypeEnum.STORAGE
                            )
                        }
                    }else if (requestCode== 1003||requestCode == 1004){
                        // Codes 1003 and 1004 both launch the scanner with request code 1.
                        HmsScanManager.doScan(this@BaseAudioDBActivity,1)
                    }
                 }
                // Nothing is done here when permissions are denied, for any request code.
                override fun onPermissionsDenied(deniedPermissions: MutableList<String>) {
                   }

            })
    }
    /**
     * Built at construction, before onCreate registers it; only GUEST_MODE_OUT is handled, by
     * closing audio input, and every other type is ignored.
     */
    private val eventObserver = Observer<MessageEvent> {
        when (it.type) {
            MessageEvent.Type.GUEST_MODE_OUT -> {
                closeAudioInput()
            }

            else -> {

            }
        }
    }

    /**
     * Hook run after code 1005 is fully granted; does nothing unless a subclass overrides it.
     */
    open fun startAudioInput() {

    }

    /**
     * Hook run on GUEST_MODE_OUT; empty by default.
     */
    open fun closeAudioInput() {

    }

    override fun onStop() {
        super.onStop()
        //关闭语音输入窗口
        SpeechPlugin.closeReport()
    }

    override fun onDestroy() {
        super.onDestroy()
        //释放语音资源
        asrModel.release()
        LogoutLiveData.logoutLiveData.removeObserver(eventObserver)
    }
}
