/*
 * The screen shows the signed-in user's profile and settings: version check, feedback, password,
 * server list, logout, a "recommend_question" toggle and a caller ID toggle. onCreate runs
 * initView before initData, because initData writes into the views that initView looks up. Every
 * caller ID change goes through callerIdCbClick, which saves the flag and starts or stops
 * FloatCallService. Turning it on without permissions starts a chain: onRequestPermissionsResult
 * picks the next permission request from the granted request code, and it ends in the overlay
 * permission check. That check may open system settings and come back through onActivityResult.
 */
package com.rentedex.collie

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.model.LoginModel
import com.rentedex.collie.service.FloatCallService
import com.rentedex.collie.ui.serverconfig.ServerListActivity
import com.rentedex.collie.util.CallerIdUtil
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.util.SPUtil
import com.rentedex.collie.util.UpdateVersionUtil
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.CustomDialog
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil

class MineActivity : BaseActivity() {

    private lateinit var headImg: ImageView
    private lateinit var nameTv: TextView
    private lateinit var jobTv: TextView
    private lateinit var newVersionTag: View

    lateinit var callerIdCb: CheckBox

    lateinit var recommendCb: CheckBox

    /**
     * One LoginModel serves the logout, personal setting and version requests for this screen.
     */
    private val loginModel = LoginModel(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mine)
        initView()
        initData()
    }

    private fun initView() {
        // 获取新版本标识View
        newVersionTag = findViewById<View>(R.id.has_new_version)

        // 初始化时检查是否有新版本，只更新标识
        checkVersion(false)

        // 检测版本
        findViewById<View>(R.id.check_version).setOnClickListener {
            // The checkVersion callback dismisses this loading on every reply, including an empty
            // one.
            LoadingUtil.getInstance().showLoading(this, "请求中...")
            checkVersion(true)
        }

        // 帮助与反馈
        findViewById<View>(R.id.help_feedback).setOnClickListener {
            startActivity(Intent(this, FeedbackActivity::class.java))
        }

        // 关闭当前页面（返回按钮）
        findViewById<View>(R.id.mine_back).setOnClickListener {
            finish()
        }

        // 点击注销账号
        findViewById<View>(R.id.logout).setOnClickListener {

            // Logout is sent only after the dialog is confirmed.
            CustomDialog(this, getString(R.string.confirm_logout), "").onConfirm {
                // 点击确定后注销账号
                loginModel.logoutReq()
            }.show()

        }

        findViewById<View>(R.id.modify_password).setOnClickListener {
            startActivity(Intent(this, ResetPasswordActivity::class.java))
        }

        findViewById<View>(R.id.server_config_entry).setOnClickListener {
            startActivity(Intent(this, ServerListActivity::class.java))
        }

        // The flag reads as false when it was never saved. In guest mode the server config entry
        // and its divider are hidden.
        val isGuestMode = SPUtil(this).getValue("isGuestMode", false)

        if (isGuestMode) {
            findViewById<View>(R.id.server_config_entry).visibility = View.GONE
            findViewById<View>(R.id.mine_entrance_divider4).visibility = View.GONE
        }

        recommendCb = findViewById<CheckBox>(R.id.recommend_cb)
        // By the time this runs the click has already toggled the box, so the value sent is the
        // new state. For example, an unchecked box becomes checked and "1" is sent; on failure it
        // flips back to unchecked.
        recommendCb.setOnClickListener {
            loginModel.personalSetting(
                "recommend_question",
                if (recommendCb.isChecked) "1" else "0",
                {

                },
                {
                    // 设置失败，恢复复选框状态
                    recommendCb.isChecked = !recommendCb.isChecked
                }
            )
        }
        // 初始化----电话闪报
        callerIdCb = findViewById<CheckBox>(R.id.caller_id_cb)
        // Restoring the state through callerIdCbClick also saves it and starts or stops the
        // service. Opening the screen with the flag on therefore starts the service. Without
        // permissions the saved flag is overwritten with false.
        if (CallerIdUtil.hasAllPermissions(this)) {
            // 有权限，读取本地保存的状态
            if (CallerIdUtil.isCallerIdEnabled(this)) {
                callerIdCbClick(callerIdCb, true)
            } else {
                callerIdCbClick(callerIdCb, false)
            }
        } else {
            // 权限不足，默认关闭
            callerIdCbClick(callerIdCb, false)
        }

        // The next state comes from the saved flag rather than from the already toggled box, and
        // callerIdCbClick then sets the box to that state.
        callerIdCb.setOnClickListener {
            if (CallerIdUtil.hasAllPermissions(this)) {
                val isCurrentChecked = CallerIdUtil.isCallerIdEnabled(this)
                callerIdCbClick(callerIdCb, !isCurrentChecked)
            } else {
                PermissionUtil.requestPermission(this, PermissionTypeEnum.READ_PHONE_STATE)
            }
        }

        headImg = findViewById<ImageView>(R.id.head_img)
        nameTv = findViewById<TextView>(R.id.name)
        jobTv = findViewById<TextView>(R.id.job)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each granted step asks for the next permission: 1006 leads to the call log, 1007 to the
        // contacts group, and 1008 to the overlay check.
        PermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults, object : PermissionUtil.PermissionResultCallback {

            override fun onPermissionsGranted(grantedPermissions: MutableList<String>) {

                if (requestCode == 1006) {
                    //进行申请通话记录访问权限
                    PermissionUtil.requestPermission(this@MineActivity, PermissionTypeEnum.READ_CALL_LOG)
                } else if (requestCode == 1007) {
                    PermissionUtil.requestPermission(this@MineActivity, PermissionTypeEnum.CONTACTS_GROUP)
                } else if (requestCode == 1008) {
                    startPhoneStateListener()
                }
            }

            override fun onPermissionsDenied(deniedPermissions: MutableList<String>) {
                // A denial at any step turns the feature off and stops the service.
                callerIdCbClick(callerIdCb, false)
            }

        })
    }

    // 开启服务通知
    private fun startServiceNotification() {
        // 检查所有权限
        if (CallerIdUtil.hasAllPermissions(this)) {
            // If any permission is missing, nothing is started.
            ContextCompat.startForegroundService(this, Intent(this, FloatCallService::class.java))
        }
    }

    // 关闭服务通知
    private fun removeServiceNotification() {
        try {
            // 检查所有权限
            if (CallerIdUtil.hasAllPermissions(this)) {
                val intent = Intent(this, FloatCallService::class.java)
                // Shutdown is requested through the "action" extra, which the service handles
                // itself. Exceptions from this are only logged.
                intent.putExtra("action", "STOP_SERVICE")
                startService(intent)
            }
        } catch (e: Exception) {
            Log.e("MineActivity", e.message.toString())
        }

    }


    /**
     * 电话闪报复选框点击事件
     */
    fun callerIdCbClick(cb: CheckBox, isCheck: Boolean) {
        // The flag is saved even when a missing permission means the service is not started or
        // stopped.
        cb.isChecked = isCheck
        // 保存状态
        CallerIdUtil.setCallerIdEnabled(this, isCheck)

        // 打开服务通知
        if (isCheck) {
            startServiceNotification()
        } else {
            // 关闭服务通知
            removeServiceNotification()
        }
    }

    fun startPhoneStateListener() {
        // Drawing over other apps is required. Without it, the system settings page for this
        // package is opened with request code 1000.
        if (!Settings.canDrawOverlays(this)) {
            // 请求权限，如果没有权限，可以跳转到设置页面
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            startActivityForResult(intent, 1000)
        } else {
            callerIdCbClick(callerIdCb, true)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request and result codes are ignored. The overlay permission is checked again and
        // decides the final state.
        if (!Settings.canDrawOverlays(this)) {
            // 用户没有授予悬浮窗权限，关闭电话闪报
            callerIdCbClick(callerIdCb, false)
        } else {
            callerIdCbClick(callerIdCb, true)
        }
    }

    private fun initData() {

        // 获取用户信息
        val instance = BaseApplication.getInstance()
        val headIcon = instance.headIcon
        val name = instance.name
        val job = instance.job
        // A null value leaves the layout's default in place.
        if (headIcon != null) {
            Glide.with(this).load(headIcon).transform(CircleCrop()).into(headImg)
        }
        if (name != null) {
            nameTv.text = name
        }
        if (job != null) {
            jobTv.text = job
        }

        loginModel.getPersonalSetting("recommend_question", {
            // Only "1" checks the box; any other value unchecks it.
            recommendCb.isChecked = it == "1"
        }, {
            // On error, the message passed to the callback is shown as a toast.
            ToastUtil.showToast(it)

        })
    }

    fun aboutComi(v:View){
        startActivity(Intent(this, AboutComiActivity::class.java))
    }

    fun checkVersion(needJumpToMarket: Boolean) {
        loginModel.checkVersion {
            LoadingUtil.getInstance().dismissLoading()
            // An empty reply changes nothing and shows nothing. Otherwise the badge is updated. A
            // user-started check then opens the app store, or says the app is already up to date.
            if (it != "") {
                val hasNewVersion = UpdateVersionUtil.hasNewVersion(it)
                newVersionTag.visibility = if (hasNewVersion) View.VISIBLE else View.GONE
                if (needJumpToMarket) {
                    if (hasNewVersion) {
                        // 跳转应用市场
                        UpdateVersionUtil.jumpToAppStore(this)
                    } else {
                        ToastUtil.showToast("已经是最新版本")
                    }
                }
            }
        }
    }
}
