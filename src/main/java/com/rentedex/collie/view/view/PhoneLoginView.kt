/*
 * Builds and configures a customised authorization page for one-tap phone-number login, then hands
 * control back to the caller through two lambdas. addHeader inflates a header view and positions
 * it from the screen height, wires the buttons, installs a theme on the given GenAuthnHelper, and
 * returns a GenTokenListener for the caller to use. Whether the user has accepted the agreements
 * lives in the shared flag authChecked. The page's login interceptor and clickLogin both read that
 * flag and show the same confirmation dialog when it is false. generateSpannableWithOperation
 * builds the dialog text, and its link spans open pages through toPrivacyActivity.
 */
package com.rentedex.collie.view.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.cmic.gen.sdk.auth.GenAuthnHelper
import com.cmic.gen.sdk.auth.GenTokenListener
import com.cmic.gen.sdk.view.ClauseClickListener
import com.cmic.gen.sdk.view.GenAuthLoginListener
import com.cmic.gen.sdk.view.GenAuthThemeConfig
import com.cmic.gen.sdk.view.GenCheckBoxListener
import com.cmic.gen.sdk.view.GenCheckedChangeListener
import com.cmic.gen.sdk.view.GenLoginClickListener
import com.google.gson.Gson
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.PurityWebActivity
import com.rentedex.collie.R
import com.rentedex.collie.bean.PhoneLoginBean
import com.rentedex.collie.dialog.ConfirmSpannableDialog
import com.rentedex.collie.dialog.QrCodeScanGuideDialog
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.SPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.common.view.LoadingUtil
import com.rentedex.comi.common.view.ToastUtil

import org.json.JSONObject

/**
 * A singleton, so authChecked, providerName and experienceLogin outlive one auth page; mContext is
 * held only until its activity is destroyed. A later addHeader call sees the checkbox state left by
 * the previous one.
 */
object PhoneLoginView {

    /**
     * Activity that hosts the current auth page, used as the start context for the agreement web
     * pages.
     */
    var mContext: FragmentActivity? = null
    /**
     * Set both by the checkbox listener and by confirming either agreement dialog; when false,
     * both login paths show the dialog first.
     */
    var authChecked: Boolean = false
    /**
     * Token from the most recent successful result, kept after loginAction has been called.
     */
    var loginToken: String = ""
    var providerName: String = ""
    /**
     * Becomes true only when the user accepts the dialog through clickLogin, not when the box was
     * already ticked.
     */
    var experienceLogin = false

    var needLoading = true

    /**
     * Must be called before the auth page opens, because the theme is set on genAuthHelper here.
     * The returned listener is not registered here; the caller has to pass it on. bottomMargin is
     * in pixels and offsets the agreement text from the bottom.
     */
    fun addHeader(context: FragmentActivity, providerName: String, genAuthHelper: GenAuthnHelper, bottomMargin: Int, loginOtherWay: (BottomLoginMenuDialog.LoginMethod) -> Unit, loginAction : (token : String) -> Unit): GenTokenListener {
       mContext=context
        // The identity check stops an older activity's destroy event from clearing a newer
        // activity that a later addHeader call stored.
        context.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && mContext === context) {
                mContext = null
            }
        })
        //授权页回调一般使用方式
        var tokenListener = GenTokenListener { code, jsonObj ->
            LoadingUtil.getInstance().dismissLoading();
            // A null result only dismisses loading and logs; neither lambda is called.
            if (jsonObj != null) {
                var phoneLoginBean = Gson().fromJson(jsonObj.toString(), PhoneLoginBean::class.java)
                // Only "103000" is treated as success: the token goes to loginAction. Every other
                // code shows a toast, so the user stays on the page.
                if (phoneLoginBean.resultCode != "103000") {
                    LoadingUtil.getInstance().dismissLoading();
                }
                when (phoneLoginBean.resultCode) {
                    "103000" -> {
                        loginToken = phoneLoginBean.token
                        loginAction.invoke(loginToken)
                    }
                    "102102", "102101" -> ToastUtil.showToast("无网络");
                    "102103" -> ToastUtil.showToast("未开启数据网络");
                    "200010" -> ToastUtil.showToast("用户未安装sim卡");
                    else -> ToastUtil.showToast("一键手机登录失败，请通过其他方式登录");
                }
            }
            Log.e("#####", "登录结果：" + code)
        }

        // Stored for generateSpannableWithOperation, which runs later when a dialog is built and
        // picks the policy name and link by comparing this string.
        this.providerName = providerName
        //创建布局
        val view: View = LayoutInflater.from(context).inflate(R.layout.activity_phone_login, null)
        // All vertical offsets below scale from this dp height. For 800 dp, the other-login button
        // sits at 660 dp and the provider text at 552 dp.
        val screenHeight = SystemUtil.getScreenHeightDp(context)

        var otherLogin = view.findViewById<View>(R.id.btn_other_login)
        otherLogin.setOnClickListener() {
            // Opens the bottom menu of other methods; the chosen method is passed straight to
            // loginOtherWay.
            loginByOthers(loginOtherWay)
        }

        val scanQr = view.findViewById<View>(R.id.scan_qr)
        scanQr.setOnClickListener {
            // The guide dialog is shown each time until the "scan-qr-guide" preference is true.
            // This code only reads that preference.
            if (!SPUtil(context).getValue("scan-qr-guide", false)) {
                QrCodeScanGuideDialog(BaseApplication.getNewestActivity(), {
                    loginOtherWay(BottomLoginMenuDialog.LoginMethod.QR_CODE)
                }).show()
            } else {
                loginOtherWay(BottomLoginMenuDialog.LoginMethod.QR_CODE)
            }
        }
        var layoutParamsByOtherLogin = otherLogin.layoutParams as RelativeLayout.LayoutParams
        layoutParamsByOtherLogin.topMargin = DPUtil.dip2px((100 + screenHeight * 0.7).toFloat())

        //自定义授权页面业务View
        val text = view.findViewById<TextView>(R.id.provider_name)
        // If providerName matches none of the three resource strings, the view keeps its text from
        // the layout.
        if (providerName == context.getString(R.string.mobile_communication)) {
            text.text = context.getString(R.string.china_mobile_communication) + context.getString(R.string.provid_certification_service)
        } else if (providerName == context.getString(R.string.telecommunication)) {
            text.text = context.getString(R.string.china_telecommunication) + context.getString(R.string.provid_certification_service)
        } else if (providerName == context.getString(R.string.unioncommunication)) {
            text.text = context.getString(R.string.china_unioncommunication) + context.getString(R.string.provid_certification_service)
        }

        var layoutParams = text!!.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = DPUtil.dip2px((screenHeight * 0.69).toFloat())

        //拉起授权页配置
        val tokenConfigBuilder = GenAuthThemeConfig.Builder()
        // Offsets in this chain are derived from the same screen height. With 800 dp, the number
        // field is at 530 and the login button at 600, just under the 560 line the header elements
        // use.
        tokenConfigBuilder.setAuthContentView(view)  //设置页面控件view，必传
                .displayLogo(false) //不显示默认logo
                .setNumFieldOffsetY((screenHeight * 0.7 - 30).toInt()) //设置取号框控件的位置
                .setNumberColor(Color.BLACK)   //设置手机登陆取号框字体颜色
                .setNumberSize(20, true)    //设置手机登陆取号框字体大小
                .setFitsSystemWindows(true)
                //设置授权页登陆按钮位置
                .setLogBtnOffsetY((screenHeight * 0.7).toInt() + 40)
                .setLogBtnImgPath("btn_login")//设置登录按钮的背景图片资源
                .setLogBtnText(context.getString(R.string.local_number_login), Color.WHITE, 16, true) //设置登录按钮上的文字、字体颜色、字体大小、字体加粗
                .setLogBtn(SystemUtil.getScreenWidth(context), 48)//设置按钮大小
                .setLogBtnMargin(20, 20)
                .setLogBtnClickListener(object : GenLoginClickListener {
                    // Shows the loading dialog on the newest activity. The token listener
                    // dismisses it when a result arrives.
                    override fun onLoginClickStart(p0: Context?, p1: JSONObject?) {
                        LoadingUtil.getInstance().showLoading(BaseApplication.getNewestActivity(), context.getString(R.string.loging))
                        needLoading = true
                    }

                    override fun onLoginClickComplete(p0: Context?, p1: JSONObject?) {
                    }
                })

                //自定义授权页面“授权页面左上角返回按钮”的事件监听
                .setGenBackPressedListener {
                    // Closes both the host activity and the SDK's auth activity, so the back
                    // button leaves the whole flow.
                    context.finish()
                    genAuthHelper.quitAuthActivity()
                }
                .setCheckBoxImgPath("selector_check_true", "selector_check_false", 18, 18) //设置勾选框选中和未选中的图片资源，第三和第四个参数设置勾选框图片的宽、高
                .setPrivacyText(12, Color.BLACK, context.getColor(R.color.text_blue), false, false) //设置协议控件文字大小、文字颜色、协议名称的颜色和书名号的颜色是否相同

                .setGenAuthLoginListener(GenAuthLoginListener { p0, p1 ->
                    if (!authChecked) {
                        // Login is held until the dialog closes. Confirming records consent and
                        // lets the SDK continue with true. Cancelling passes false, so no token
                        // request goes ahead.
                        ConfirmSpannableDialog(p0, generateSpannableWithOperation(p0), {
                            authChecked = true
                            p1.onAuthLoginCallBack(true)
                        }).onCancel { p1.onAuthLoginCallBack(false) }.show()
                    } else {
                        p1.onAuthLoginCallBack(true)
                    }
                    Log.e("#####", "认证结果回调：" + Unit)
                }) //协议未勾选时点击登录，弹出确认框
                .setPrivacyState(false) //设置协议条款框的状态
                .setPrivacyOffsetY_B(DPUtil.px2dp((bottomMargin + 20).toFloat()))
                .setPrivacyMargin(30, 30)
                .setGenCheckedChangeListener(GenCheckedChangeListener { p0 ->
                   authChecked = p0
                    Log.e("#####", "授权页是否勾选：" + p0)
                }) //监听授权页协议复选框状态改变事件
                .setGenCheckBoxListener(object : GenCheckBoxListener {
                    override fun onLoginClick(p0: Context?, p1: JSONObject?) {
                        Log.e("#####", "点击登录：" + p1)
                    }
                })
                // 标题栏配置
                .setNavColor(context.getColor(R.color.white)) //设置导航栏的颜色（建议直接使用Activity的黑白颜色模式）
                // 自定义授权页条款
                .setClauseLayoutResID(R.layout.layout_clause_title, "back_img")
                .setNavTextColor(Color.BLACK)
                .setClauseClickListener(object : ClauseClickListener {
                    override fun onClauseClick(p0: String?, p1: String?) {
                        Log.e("####", "p0=" + p0 + ",p1=" + p1)
                    }

                })
                .setClauseStatusColor(Color.GREEN)
                .setPrivacyAlignment("已阅读并同意\$\$运营商条款\$\$\u0000服务条款隐私协议并使用本机号码登录", "\u0000服务条款", "https://app.example/privacy/service.html", "隐私协议", "https://app.example/privacy/privacy.html", "3" + "3", "null", "4" + "4", "null")
                .setPrivacyText(12, Color.parseColor("#999999"), Color.parseColor("#0077FF"), true, false);
        // Only the config built here takes effect. Changes to the builder after this line would
        // not reach the helper.
        genAuthHelper.setAuthThemeConfig(tokenConfigBuilder.build())
        // The listener captures loginAction and context, so it keeps them alive as long as the
        // caller holds it.
        return tokenListener
    }

    /**
     * Shared by the other-login button and usable by callers. When the application reports no
     * newest activity, nothing is shown.
     */
    fun loginByOthers(loginOtherWay: (BottomLoginMenuDialog.LoginMethod) -> Unit) {
        BaseApplication.getNewestActivity()?.let {
            BottomLoginMenuDialog(it, 6, { loginMethod ->
            loginOtherWay(loginMethod!!)
        } ).show()
        }
    }

    /**
     * Builds the agreement dialog text for the stored providerName. If providerName matches no
     * known value, the name and link stay empty and no spans are added, so the text shows but has
     * no links.
     */
    fun generateSpannableWithOperation(context: Context): SpannableString {
        var operationPolicyName = ""
        var operationPolicyLink = ""
        when (providerName) {
            context.getString(R.string.mobile_communication) -> {
                operationPolicyName = context.getString(R.string.china_mobile_communication_policy)
                operationPolicyLink = "https://wap.cmpassport.com/uni-access/contactCm.html"
            }
            context.getString(R.string.telecommunication) -> {
                operationPolicyName = context.getString(R.string.china_telecommunication_policy)
                operationPolicyLink = "https://wap.cmpassport.com/uni-access/contactCt.html"
            }
            context.getString(R.string.unioncommunication) -> {
                operationPolicyName = context.getString(R.string.china_unioncommunication_policy)
                operationPolicyLink = "https://wap.cmpassport.com/uni-access/contactCu.html"
            }
        }
        // The policy name is put into the format string here, so its length shifts every offset
        // used by the spans below.
        val policyTips = String.format(context.getString(R.string.policy_tips_more), operationPolicyName)
        val spannableString = SpannableString(policyTips)
        // All three spans draw blue text without an underline and differ only in the page they
        // open.
        val operationClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                toPrivacyActivity(operationPolicyLink)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.getColor(R.color.text_blue)
                ds.isUnderlineText = false
            }
        }
        val policyClick = object : ClickableSpan() {
            override fun onClick(widget: View) {
                toPrivacyActivity("https://app.example/privacy/service.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.getColor(R.color.text_blue)
                ds.isUnderlineText = false
            }
        }
        val policyClick1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                toPrivacyActivity("https://app.example/privacy/privacy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = context.getColor(R.color.text_blue)
                ds.isUnderlineText = false
            }
        }
        // Span offsets are fixed character indices into the formatted text. The first branch uses
        // 6–18 for the operator policy, and the other two providers use 6–16, because that policy
        // name is two characters shorter. Editing the string resources means recomputing these
        // indices, and an end index beyond the text length makes setSpan throw.
        if (providerName==context.getString(R.string.telecommunication)) {
            spannableString.setSpan(operationClick, 6, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(policyClick, 21, 25, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(policyClick1, 26, 30, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else if (providerName == context.getString(R.string.unioncommunication) || providerName == context.getString(R.string.mobile_communication)) {
            spannableString.setSpan(operationClick, 6, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(policyClick, 19, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(policyClick1, 24, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }

    /**
     * mContext is set only by addHeader and cleared when that activity is destroyed. Without it,
     * links are silently ignored.
     */
    fun toPrivacyActivity(url: String) {
        if (mContext!=null) {
            // A fresh Intent is used on each click; "showTitle" is passed as the string "true",
            // not a boolean.
            val intent = Intent(mContext!!, PurityWebActivity::class.java)
            intent.putExtra("url", url)
            intent.putExtra("showTitle","true")
            mContext!!.startActivity(intent)
        }
    }

    fun clickLogin(activity: Activity, listener: RetryListener) {
        // Same consent gate as the auth page interceptor, but for callers outside it: retry runs
        // right away when consent is already recorded, and only after confirmation otherwise.
        // There is no cancel handler, so dismissing the dialog does nothing.
        if (!authChecked) {
            ConfirmSpannableDialog(activity, generateSpannableWithOperation(activity), {
                // Set before retry so the retried flow can already see that consent came from this
                // dialog.
                experienceLogin = true;
                authChecked = true;
                listener.retry()
            }).show()
        } else {
            listener.retry()
        }
    }

    fun toExperienceLogin(activity: Activity, listener: RetryListener) {
        // Only delegates to clickLogin, so it behaves the same, including setting experienceLogin
        // on confirmation.
        clickLogin(activity, listener)
    }


    /**
     * Callback that clickLogin invokes to run the caller's login again once consent is in place.
     */
    interface RetryListener {
        fun retry()
    }

}
