/*
 * Provides app-wide Android helpers built around a hand-kept activity stack.
 * Application.registerActivityStack must run first: it sets the instance behind appCtx and feeds
 * activityStack, resumedMap, eventMap and appBackGround from the activity lifecycle callbacks.
 * Screen-size queries read the display of whichever activity is on top of that stack, so they
 * return zeros while the stack is empty. The deprecated Activity.doOn* functions store actions in
 * eventMap by activity and event name, and runEvent fires them from those same callbacks, dropping
 * one-shot entries. The remaining functions are independent helpers for dp conversion, views,
 * drawables, spans, JSON via two Gson instances, and delayed or main-thread execution.
 */
package com.rentedex.comi.common.android

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ReplacementSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope

import com.google.gson.GsonBuilder
import com.rentedex.comi.common.log.logE
import com.rentedex.comi.common.utils.JSONArrayAdapter
import com.rentedex.comi.common.utils.JSONObjectAdapter
import com.rentedex.comi.common.utils.UriAdapter
import com.rentedex.comi.common.utils.image.CenterImageSpan
import com.rentedex.comi.common.utils.removeFileScheme
import com.rentedex.comi.common.utils.toObj

import java.io.File
import java.util.Locale
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.system.exitProcess

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import org.json.JSONArray
import org.json.JSONObject

/**
 * Reads BaseApplicationCommon.instance on every access; that instance is assigned in
 * registerActivityStack, so that call must come first.
 */
val appCtx: Context get() = BaseApplicationCommon.instance.applicationContext

/**
 * Looks up the platform's status_bar_height dimen by name and converts it to whole pixels,
 * dropping the fraction. If no such resource exists, the identifier is 0 and getDimension throws.
 */
fun getStatusBarHeight(): Int {
    return appCtx.resources.getDimension(
        appCtx.resources.getIdentifier(
            "status_bar_height",
            "dimen", "android"
        )
    ).toInt()
}

/**
 * 获取屏幕全尺寸宽度（包括状态栏）
 */
fun getScreenWidth(): Int {
    // Uses getRealSize, so the result includes system bars. In portrait it returns the x extent
    // and otherwise the y extent, giving the width as held in portrait: a 1080x2400 panel returns
    // 1080 in either orientation. With no activity on the stack the point stays 0,0 and 0 is
    // returned.
    val display =
        getTopActivity()?.windowManager?.defaultDisplay
    val point = Point()
    display?.getRealSize(point)
    return if (getTopActivity()?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
        point.x
    } else {
        point.y
    }
}

/**
 * Gives the portrait height in the same way, e.g. 2400 for a 1080x2400 panel whether turned or
 * not; returns 0 with an empty stack.
 */
fun getScreenHeight(): Int {
    val display =
        getTopActivity()?.windowManager?.defaultDisplay
    val point = Point()
    display?.getRealSize(point)
    return if (getTopActivity()?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
        point.y
    } else {
        point.x
    }
}

/**
 * Unlike getScreenHeight, returns the real y extent in the current orientation, so the value
 * changes on rotation.
 */
fun getCurScreenHeight(): Int {
    val display =
        getTopActivity()?.windowManager?.defaultDisplay
    val point = Point()
    display?.getRealSize(point)
    return point.y
}

fun getCurScreenWidth(): Int {
    val display =
        getTopActivity()?.windowManager?.defaultDisplay
    val point = Point()
    display?.getRealSize(point)
    return point.x
}

/**
 * getMetrics reports the area given to the app window rather than the whole panel, so this can be
 * smaller than getCurScreenWidth; returns 0 when no activity is on the stack.
 */
fun getMultiWindowWidth(): Int {
    val dm = DisplayMetrics()
    getTopActivity()?.windowManager?.defaultDisplay?.getMetrics(dm)
    return dm.widthPixels
}


/** 默认的SharedPreferences */
val defSp: SharedPreferences get() = appCtx.getSharedPreferences("def", Context.MODE_PRIVATE)

/**
 * 是否标准版
 */
fun isStandard() = appCtx.getMetaValue("loginType") == "standard"

/**
 * DP-PX
 */
fun dpToPx(dp: Float): Int {
    // Adds 0.5 before truncating, which rounds to the nearest pixel: 10dp at density 2.75 gives
    // 27.5 + 0.5 = 28.
    return (TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        appCtx.resources.displayMetrics
    ) + 0.5f).toInt()
}

fun dpToPx(dp: Int): Int = dpToPx(dp.toFloat())

@JvmName("intDpToPx")
fun Int.dpToPx(): Int = dpToPx(this)

/**
 * Both dp extensions convert through dpToPx and yield Int pixels, so 1.5f.dp at density 2 is 3.
 */
@get:JvmName("dp")
val Float.dp get() = dpToPx(this)

@get:JvmName("dp")
val Int.dp get() = dpToPx(this)

/**
 * 节流
 */
@JvmOverloads
fun <T : View> T.throttleDoubleClick(interval: Long = 500, action: (T) -> Unit): T {
    // setOnClickListener replaces any click listener already on the view; the view is returned so
    // calls can be chained.
    setOnClickListener(ThrottleDoubleListener(interval, action))
    return this
}

@JvmOverloads
fun <T : View> T.throttleFirstClick(interval: Long = 400, action: (T) -> Unit): T {
    setOnClickListener(ThrottleFirstListener(interval, action))
    return this
}

/**
 * 判断当前语系是否是RTL
 */
fun isRTL(): Boolean {
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
}

/**
 * 判断是否为平板
 */
fun Context.isPad(): Boolean {
    // getIdentifier returns 0 when the platform has no config_lidControlsDisplayFold flag, so the
    // flag is read only when it exists.
    val isDisplayFoldFeatureEnabledId: Int =
        resources.getIdentifier("config_lidControlsDisplayFold", "bool", "android")
    val isEnabledByDefault = isDisplayFoldFeatureEnabledId > 0 && resources
        .getBoolean(isDisplayFoldFeatureEnabledId)
    // A device counts as a tablet when its screen size class is LARGE or above and the
    // lid-controls-fold flag is off.
    return (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
            && !isEnabledByDefault
}

fun isHUAWEI(): Boolean = isBrand("huawei")
fun isOnePlus(): Boolean = isBrand("OnePlus")
/**
 * Compares case-insensitively against the manufacturer, the build user and the device name; a
 * match on any one is enough.
 */
fun isBrand(brand: String): Boolean {
    return Build.MANUFACTURER.equals(brand, true)
            || Build.USER.equals(brand, true)
            || Build.DEVICE.equals(brand, true)
}

/**
 * Does nothing for a null or already showing dialog. Otherwise it checks three places the host
 * activity can come from: the base of a ContextThemeWrapper context, the context itself, and
 * ownerActivity. If any of them is destroyed, the show is skipped.
 */
fun Dialog?.safetyShow() {
    if (this != null && !isShowing) {
        val act = (context as? ContextThemeWrapper)?.baseContext as? Activity
        if (act != null && act.isDestroyed) return
        val hostActivity = context as? Activity
        if (hostActivity?.isDestroyed == true) return
        if (ownerActivity != null && ownerActivity?.isDestroyed == true) return
        show()
    }
}

fun ViewGroup.safetyAddView(view: View, index: Int? = null) {
    // Detaching first lets a view move between parents, since addView rejects a view that still
    // has a parent; a null index appends at the end.
    view.safetyRemoveFromParent()
    if (index == null) addView(view) else addView(view, index)
}

fun View?.safetyRemoveFromParent() {
    val parent = this?.parent as? ViewGroup
    if (this == null || parent == null) return
    // endViewTransition releases a view the parent keeps drawing for a disappearing transition,
    // and clearAnimation stops a running animation, before the view is removed.
    parent.endViewTransition(this)
    clearAnimation()
    parent.removeView(this)
}

/**
 * Global callback lists; entries added through addFragmentWebListener and
 * addFragmentWebTopHeadListener stay until their owner's ON_DESTROY.
 */
val fragmentWebChangeListeners = arrayListOf<() -> Unit>()

val fragmentWebTopHeadListeners = arrayListOf<() -> Unit>()

/**
 * Adding the same lambda twice stores it twice; each registration's observer removes one copy on
 * destroy.
 */
fun addFragmentWebListener(lifecycleOwner: LifecycleOwner, action: () -> Unit) {
    fragmentWebChangeListeners.add(action)
    lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            fragmentWebChangeListeners.remove(action)
        }
    })
}

fun addFragmentWebTopHeadListener(lifecycleOwner: LifecycleOwner, action: () -> Unit) {
    fragmentWebTopHeadListeners.add(action)
    lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            fragmentWebTopHeadListeners.remove(action)
        }
    })
}

fun getTopActivity(): Activity? = activityBehindTop(0)

/**
 * Index 0 is the top. With three activities on the stack, index 1 returns position 3 - 1 - 1 = 1,
 * the middle one; an index at or past the size returns null.
 */
fun activityBehindTop(index: Int): Activity? {
    return if (activityStack.size > index) activityStack[activityStack.size - index - 1] else null
}

/**
 * Finishes every tracked activity, then ends the process with status 0 right away.
 */
fun exitApp() {
    activityStack.forEach {
        it.finish()
    }
    exitProcess(0)
}

/** 从栈顶开始查找第一个满足条件的Activity */
fun firstInStackOrNull(action: (activity: Activity) -> Boolean) =
    activityStack.asReversed().firstOrNull {
        action(it)
    }

/**
 * Walks from the top down and finishes every activity for which the predicate is false. It does
 * not stop at the first match, so non-matching activities below a match are finished too.
 */
fun closeUntil(action: (activity: Activity) -> Boolean) {
    activityStack.asReversed().forEach {
        if (!action(it)) it.finish()
    }
}

// 自己维护的Activity栈
private val activityStack = Stack<Activity>()

/**
 * For each activity, maps an event name such as onResume to its queued Action entries.
 * CopyOnWriteArrayList lets runEvent remove one-shot entries while iterating. An activity's entry
 * is dropped in onActivityDestroyed.
 */
private val eventMap = ConcurrentHashMap<Activity, ConcurrentHashMap<String, CopyOnWriteArrayList<Action>>>()

/**
 * Set to true on resume and false on pause, then read by isResumed, which treats a missing entry
 * as not resumed.
 */
private val resumedMap = HashMap<Activity, Boolean>()
var indexActivity: Activity? = null
var aiAction: ((isCreate: Boolean) -> Unit)? = null
var sandBoxAction: ((isCreate: Boolean) -> Unit)? = null
var appBackGround = false
var debugTag = true
var appBackGroundStateListeners = arrayListOf<(isBackGround: Boolean) -> Unit>()
internal var firstClick = 0L

/**
 * The listener is registered at once, but the lifecycle observer is added on the main thread, as
 * Lifecycle requires. A newly added observer is brought up to the owner's current state, so
 * ON_CREATE fires for it even when the owner was created earlier. The action therefore first
 * receives the current appBackGround value.
 */
fun doOnBackGroundStateChange(owner: LifecycleOwner, action: (isBackGround: Boolean) -> Unit) {
    appBackGroundStateListeners.add(action)
    GlobalScope.launch(Dispatchers.Main) {
        owner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                action(appBackGround)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                appBackGroundStateListeners.remove(action)
            }

        })
    }
}

/**
 * Call once from Application.onCreate. Sets BaseApplicationCommon.instance (appCtx) and, from
 * the activity lifecycle callbacks, keeps activityStack and resumedMap, runs the doOn* actions
 * and updates appBackGround (true while no activity is started), telling its listeners.
 */
fun Application.registerActivityStack() {
    BaseApplicationCommon.instance = this
    registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        // Number of started activities; the count passing through zero marks the app entering or
        // leaving the background.
        private var startedCount = 0

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            activityStack.push(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            // Only the first start from zero clears the flag, and only when it was set; since
            // appBackGround starts false, listeners are not told at launch.
            if (startedCount++ == 0 && appBackGround) setBackGround(false)
            activity.runEvent("onStart")
        }

        override fun onActivityResumed(activity: Activity) {
            resumedMap[activity] = true
            activity.runEvent("onResume")
        }

        override fun onActivityPaused(activity: Activity) {
            resumedMap[activity] = false
            activity.runEvent("onPause")
        }

        override fun onActivityStopped(activity: Activity) {
            activity.runEvent("onStop")
            // Reaching zero means no tracked activity is started, so the app is marked as in the
            // background.
            if (--startedCount == 0) setBackGround(true)
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        // onDestroy actions run before the activity's entries are removed, so they still find its
        // state. Removing the entries here keeps destroyed activities from staying referenced by
        // these maps.
        override fun onActivityDestroyed(activity: Activity) {
            activity.runEvent("onDestroy")
            activityStack.remove(activity)
            resumedMap.remove(activity)
            eventMap.remove(activity)
        }
    })
}

/**
 * Iterates over a copy, so a listener may remove itself or others during the call.
 */
private fun setBackGround(isBackGround: Boolean) {
    appBackGround = isBackGround
    appBackGroundStateListeners.toList().forEach { it(isBackGround) }
}

/**
 * Runs the actions stored for this activity and event in insertion order. A one-shot entry is
 * removed before it runs, and the copy-on-write list keeps the loop on its original snapshot, so
 * the removal does not skip entries. Actions are stored as Any and cast back to () -> Unit here.
 */
@Suppress("UNCHECKED_CAST")
private fun Activity.runEvent(event: String) {
    val actions = eventMap[this]?.get(event) ?: return
    actions.forEach {
        if (it.doOnce) actions.remove(it)
        (it.action as () -> Unit)()
    }
}

/**
 * Creates the per-activity map and the per-event list on first use, then appends; the same action
 * added twice runs twice.
 */
private fun Activity.doOnEvent(event: String, doOnce: Boolean = false, action: Any) {
    if (eventMap[this] == null) {
        eventMap[this] = ConcurrentHashMap()
    }

    if (eventMap[this]?.get(event) == null) {
        eventMap[this]?.put(event, CopyOnWriteArrayList())
    }

    eventMap[this]?.get(event)?.add(Action(doOnce, action))
}

@Deprecated("use Lifecycle instead")
fun Activity.doOnResume(doOnce: Boolean = false, action: () -> Unit) =
    doOnEvent("onResume", doOnce, action)

/**
 * 当前Activity是否处于resumed状态
 */
fun Activity.isResumed(): Boolean {
    return resumedMap[this] == true
}

/**
 * If the activity is already resumed, the action runs now through runOnUiThread; otherwise it is
 * queued as a one-shot onResume action.
 */
@Deprecated("use Lifecycle instead")
fun Activity.doOnceAfterResume(action: () -> Unit) {
    if (isResumed()) {
        runOnUiThread(action)
    } else {
        doOnResume(true, action)
    }
}


@Deprecated("use Lifecycle instead")
fun Activity.doOnPause(doOnce: Boolean = false, action: () -> Unit) =
    doOnEvent("onPause", doOnce, action)

@Deprecated("use Lifecycle instead")
fun Activity.doOnStart(doOnce: Boolean = false, action: () -> Unit) =
    doOnEvent("onStart", doOnce, action)

@Deprecated("use Lifecycle instead")
fun Activity.doOnStop(doOnce: Boolean = false, action: () -> Unit) =
    doOnEvent("onStop", doOnce, action)

@Deprecated("use Lifecycle instead")
fun Activity.doOnDestroy(action: () -> Unit) = doOnEvent("onDestroy", true, action)

/**
 * With no delay, the action runs inline on the main thread or is launched on Main in
 * lifecycleScope, which is cancelled when the owner is destroyed. With a delay, delay receives
 * Main and this owner; since it always returns a Job, the immediate branch is skipped.
 */
fun LifecycleOwner.runOnUiThread(l: Long? = null,action: () -> Unit) {
    val runOrPost = l == null || delay(l,Dispatchers.Main,this, action) == null
    if (runOrPost) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            lifecycleScope.launch(Dispatchers.Main) {
                action()
            }
        }
    }
}

fun Context.appInstalled(packageName: String):Boolean = true

/**
 * 获取metadata
 */
fun Context.getMetaValue(metaKey: String): String? {
    var metaData: Bundle? = null
    var apiValue: String? = null
    try {
        // Reads a string meta-data entry from the manifest's application element. Returns null
        // when the key is absent, the value is not a string, there is no metadata, or the package
        // lookup fails, which is logged.
        val ai = packageManager.getApplicationInfo(
            packageName,
            PackageManager.GET_META_DATA
        )
        metaData = ai.metaData
        if (metaData != null) {
            apiValue = metaData.getString(metaKey)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        logE { e.toString() }
    }
    return apiValue
}

/**
 * Must be assigned before the first read; reading it unset throws
 * UninitializedPropertyAccessException.
 */
lateinit var applicationId: String

/**
 * Prefers the external cache and falls back to internal cache when external storage is
 * unavailable.
 */
fun Context.getSuitCacheDir(): File = externalCacheDir ?: cacheDir

fun View.padding(padding: Int) {
    setPadding(padding, padding, padding, padding)
}

fun View.padding(leftRight: Int, topBottom: Int) {
    setPadding(leftRight, topBottom, leftRight, topBottom)
}

fun View.padding(left: Int, top: Int, right: Int, bottom: Int) {
    setPadding(left, top, right, bottom)
}

/**
 * The View.margin overloads do nothing when the layout params are not MarginLayoutParams; they
 * only write the fields and do not request a layout.
 */
fun View.margin(padding: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.margin(padding)
}

fun View.margin(leftRight: Int, topBottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.margin(leftRight, topBottom)
}

fun View.margin(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.margin(left, top, right, bottom)
}

fun ViewGroup.MarginLayoutParams.margin(margin: Int) {
    topMargin = margin
    bottomMargin = margin
    leftMargin = margin
    rightMargin = margin
}

fun ViewGroup.MarginLayoutParams.margin(left: Int, top: Int, right: Int, bottom: Int) {
    topMargin = top
    bottomMargin = bottom
    leftMargin = left
    rightMargin = right
}

fun ViewGroup.MarginLayoutParams.margin(leftRight: Int, topBottom: Int) {
    topMargin = topBottom
    bottomMargin = topBottom
    leftMargin = leftRight
    rightMargin = leftRight
}

fun TextView.setTextSp(sp: Float) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
}

fun View.setRound(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            view ?: return
            outline ?: return
            // The dp radius is converted on each outline pass and capped at half the width and
            // half the height. A 100x40 px view with 30dp at density 2 gives min(60, 50, 20) = 20,
            // a pill shape.
            outline.setRoundRect(
                0, 0, view.width, view.height,
                radius.dp.toFloat().coerceAtMost((view.width / 2).toFloat())
                    .coerceAtMost((view.height / 2).toFloat())
            )
        }
    }
    // Without clipToOutline the outline would shape only shadows, not the drawn content.
    clipToOutline = true
}

/**
 * View形状设为椭圆
 */
fun View.setOval() {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            view ?: return
            outline ?: return
            outline.setOval(0, 0, view.width, view.height)
        }
    }
    clipToOutline = true
}

fun View.getString(@StringRes resId: Int) = context.getString(resId)

fun View.getColorSafety(@ColorRes colorRes: Int) = ContextCompat.getColor(context, colorRes)

fun View.getColorList(@ColorRes colorRes: Int) = ContextCompat.getColorStateList(context, colorRes)

fun View.getDrawableSafety(@DrawableRes drawableRes: Int) =
    ContextCompat.getDrawable(context, drawableRes)

fun Context.getColorSafety(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)
fun Context.getColorList(@ColorRes colorRes: Int) = ContextCompat.getColorStateList(this, colorRes)

fun Context.getDrawableSafety(@DrawableRes drawableRes: Int) =
    ContextCompat.getDrawable(this, drawableRes)

fun Activity.getColorSafety(@ColorRes colorRes: Int) = ContextCompat.getColor(this, colorRes)

fun Activity.getDrawableSafety(@DrawableRes drawableRes: Int) =
    ContextCompat.getDrawable(this, drawableRes)

/**
 * Returns 0 when the fragment is not attached to a context.
 */
fun Fragment.getColorSafety(@ColorRes colorRes: Int) = context?.let {
    ContextCompat.getColor(it, colorRes)
} ?: 0

fun Fragment.getColorList(@ColorRes colorRes: Int) = context?.let {
    ContextCompat.getColorStateList(it, colorRes)
}

fun Fragment.getDrawableSafety(@DrawableRes drawableRes: Int) = context?.let {
    ContextCompat.getDrawable(it, drawableRes)
}

fun Fragment.getFilteredDrawable(
    @DrawableRes drawableRes: Int,
    @ColorRes colorRes: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
) = context?.getFilteredDrawable(drawableRes, colorRes, mode)

/**
 * Sets the filter on the drawable that ContextCompat returns and hands back that same instance;
 * returns null when the resource yields no drawable.
 */
fun Context.getFilteredDrawable(
    @DrawableRes drawableRes: Int,
    @ColorRes colorRes: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
) =
    ContextCompat.getDrawable(this, drawableRes)?.let {
        it.colorFilter = PorterDuffColorFilter(
            getColorSafety(colorRes),
            mode
        )
        it
    }

fun Context.getFilteredDrawable(
    drawable: Drawable?,
    @ColorRes colorRes: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
) = drawable?.let {
    it.colorFilter = PorterDuffColorFilter(
        getColorSafety(colorRes),
        mode
    )
    it
}


/**
 * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
 */
fun Context.getFilteredDrawable(
    @DrawableRes drawableRes: Int,
    color: String,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
) =
    ContextCompat.getDrawable(this, drawableRes)?.let {
        it.colorFilter = PorterDuffColorFilter(
            Color.parseColor(color),
            mode
        )
        it
    }

fun Context.getIntFilteredDrawable(
    @DrawableRes drawableRes: Int,
    color: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
) =
    ContextCompat.getDrawable(this, drawableRes)?.let {
        it.colorFilter = PorterDuffColorFilter(
            color,
            mode
        )
        it
    }

/**
 * Unlike the other variants, this returns a non-null Drawable: the resource must be a
 * GradientDrawable, or the cast throws ClassCastException. Padding is applied only on API 29 and
 * up, where GradientDrawable.setPadding exists.
 */
fun Context.getPaddingFilteredDrawable(
    @DrawableRes drawableRes: Int,
    @ColorRes colorRes: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
    left: Int = 12.dp,
    top: Int,
    right: Int = 12.dp,
    bottom: Int,
): Drawable {
    (ContextCompat.getDrawable(this, drawableRes) as GradientDrawable).let {
        it.colorFilter = PorterDuffColorFilter(getColorSafety(colorRes), mode)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) it.setPadding(left, top, right, bottom)
        return it
    }
}

fun Context.getFilteredColorDrawable(
    @DrawableRes drawableRes: Int,
    @ColorInt colorInt: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
) =
    ContextCompat.getDrawable(this, drawableRes)?.let {
        it.colorFilter = PorterDuffColorFilter(
            colorInt,
            mode
        )
        it
    }

fun Context.getFilteredColorDrawable(
    drawable: Drawable?,
    @ColorInt colorInt: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
) = drawable?.let {
    it.colorFilter = PorterDuffColorFilter(
        colorInt,
        mode
    )
    it
}

fun ImageView.setColorFilterSafety(
    @ColorRes colorRes: Int,
    mode: PorterDuff.Mode = PorterDuff.Mode.SRC_ATOP,
) =
    setColorFilter(context.getColorSafety(colorRes), mode)

/**
 * 隐藏软键盘，未获得焦点时临时请求焦点
 */
fun View.hideKeyboard() {
    // Focus is requested only for the hide call and cleared afterwards, so a view that was not
    // focused ends without focus.
    val focused = isFocused
    if (!focused) {
        requestFocus()
    }
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(windowToken, 0)
    if (!focused) {
        clearFocus()
    }
}

fun EditText.focusAndShowInput() {
    // The keyboard is requested only if the view actually took focus.
    if (requestFocus()) {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(this, 0)
    }
}

/**
 * Uses the owner's ViewModelStore, so repeated calls on the same owner return the same instance.
 */
inline fun <reified T : ViewModel> ViewModelStoreOwner.provide(): T =
    ViewModelProvider(this)[T::class.java]

fun Drawable.toBitmap(): Bitmap {
    // RGB_565 has no alpha channel, so it is used only for opaque drawables; anything else gets
    // ARGB_8888. Drawables without an intrinsic size report -1, which createBitmap rejects with
    // IllegalArgumentException. The drawable keeps these bounds afterwards.
    val config = if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
    val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config)
    val canvas = Canvas(bitmap)
    setBounds(0, 0, intrinsicWidth, intrinsicHeight)
    draw(canvas)
    return bitmap
}

/**
 * Draws the drawable stretched to the given size instead of its intrinsic size.
 */
fun Drawable.toBitmap(width: Int, height: Int): Bitmap {
    val bitmap = Bitmap.createBitmap(
        width, height,
        if (opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
    )
    val canvas = Canvas(bitmap)
    setBounds(0, 0, width, height)
    draw(canvas)
    return bitmap
}

/**
 * Null, blank or malformed input yields an empty JSONObject instead of an exception.
 */
fun String?.toJSONObject() = try {
    JSONObject(this ?: "")
} catch (e: Exception) {
    JSONObject()
}

/**
 * Returns null on malformed input.
 */
fun String.toJSONObjectOrNull() = try {
    JSONObject(this)
} catch (e: Exception) {
    null
}

/**
 * Converts through a JSON string: toJson, then toObj into a HashMap, passing keepNull to both
 * steps; an empty map is returned when toObj yields null.
 */
@Suppress("UNCHECKED_CAST")
fun <T, R> JSONObject.toMap(keepNull: Boolean = false): HashMap<T, R> = this.toJson(keepNull).toObj(
    HashMap::class.java, keepNull
) as HashMap<T, R>?
    ?: hashMapOf<T, R>()

/**
 * Writes null fields; toJson uses it when keepNull is true.
 */
private val nullGson = GsonBuilder()
    .disableInnerClassSerialization()
    .serializeNulls()
    .registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter())
    .registerTypeAdapter(JSONArray::class.java, JSONArrayAdapter())
    .registerTypeAdapter(Uri::class.java, UriAdapter())
    .create()

/**
 * Omits null fields; toJson uses it by default.
 */
private val gson = GsonBuilder()
    .disableInnerClassSerialization()
    .registerTypeAdapter(JSONObject::class.java, JSONObjectAdapter())
    .registerTypeAdapter(JSONArray::class.java, JSONArrayAdapter())
    .registerTypeAdapter(Uri::class.java, UriAdapter())
    .create()

/**
 * A String is returned unchanged, not quoted. A Map is wrapped in a JSONObject and serialized
 * through the else branch with the JSONObject adapter. A List whose first element is a JSONObject
 * is copied into a JSONArray and serialized with the null-omitting Gson. Other lists and values go
 * straight to Gson, and any serialization exception yields an empty string.
 */
fun Any?.toJson(keepNull: Boolean = false): String =
    when (this) {
        is String -> this
        is Map<*, *> -> this.toJSONObject().toJson(keepNull)
        is List<*> -> if (this.getOrNull(0) is JSONObject) {
            JSONArray().apply {
                this@toJson.forEach(::put)
            }.toJson()
        } else {
            try {
                if (keepNull) nullGson.toJson(this) else gson.toJson(this)
            } catch (e: Exception) {
                ""
            }
        }
        else ->
            try {
                if (keepNull) nullGson.toJson(this) else gson.toJson(this)
            } catch (e: Exception) {
                ""
            }

    }

fun <K, V> Map<K, V>.toJSONObject(): JSONObject = JSONObject(this)


/**
 * 去掉默认端口
 */
fun String.normalPort(): String = let {
    if (it.startsWith("https")) {
        it.replaceFirst(Regex(":443(?=[/?#]|$)"), "")
    } else if (it.startsWith("http")) {
        it.replaceFirst(Regex(":80(?=[/?#]|$)"), "")
    } else it
}

fun View.doOnNextDetach(action: (view: View) -> Unit) =
    object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit
        override fun onViewDetachedFromWindow(v: View) {
            // Removing the listener before running the action makes it fire for one detach only;
            // the listener is returned so the caller can remove it sooner.
            this@doOnNextDetach.removeOnAttachStateChangeListener(this)
            action(v)
        }
    }.also(::addOnAttachStateChangeListener)

fun String.subChar(length: Int): String {
    var valueLength = 0
    var i = 0
    // Counts ASCII and half-width forms as 1 and other chars as 2, and cuts before the char that
    // pushes the count past length. For example, "ab中文" with length 4 counts 1, 2, 4, 6 and
    // returns "ab中..."; a string that fits is returned as is.
    toCharArray().forEach { char ->
        if (char.code in 1..126 || char.code in 0xff60..0xff9f) {
            /* ASCII及半角字符长度为1 */
            valueLength += 1
        } else {
            /* 其他字符（如中文）长度为2 */
            valueLength += 2
        }
        if (valueLength > length) return substring(0, i) + "..."
        i++
    }
    return this
}

/**
 * Resolves the color with the application context, so theme-dependent colors follow the
 * application theme rather than the view's.
 */
fun TextView.highLightRes(key: String, @ColorRes colorRes: Int) {
    appCtx.apply {
        highLightInt(key, getColorSafety(colorRes))
    }
}

fun TextView.highLightInt(key: String, @ColorInt colorInt: Int) {
    if (key.isBlank()) return
    // Highlights only the first case-insensitive match; blank or missing keys leave the text
    // untouched, and SpannableString.valueOf keeps existing spans.
    val index = text.indexOf(key, 0, true)
    if (index < 0) return
    val spannable = SpannableString.valueOf(text)
    spannable.setSpan(
        ForegroundColorSpan(colorInt),
        index, index + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    text = spannable
}

var permissionResumeAction: ((activity: Activity) -> Unit)? = null
var isPermissionResume = false

fun getImgSize(path: String): IntArray {
    val imgSize = IntArray(2)
    val options = BitmapFactory.Options()
    // inJustDecodeBounds reads only the header, so no pixels are allocated; outWidth and outHeight
    // are -1 if the file cannot be decoded. The result is [width, height].
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(path.removeFileScheme(), options)
    imgSize[0] = options.outWidth
    imgSize[1] = options.outHeight

    return imgSize
}

/**
 * maxLines limits the display at once. After layout, if the text needs more lines than maxLine, it
 * is rebuilt so the last shown line ends with "...". This happens only when maxLine is above 1.
 */
fun TextView.ellipsizeMultiLineEnd(maxLine: Int) {
    this.maxLines = maxLine
    doOnLayout {
        if (maxLine > 1 && lineCount > maxLine) {
            // Index just before the last char shown on the final allowed line.
            var end = layout.getLineVisibleEnd(maxLine - 1) - 1
            val originalText = SpannedString.valueOf(this.text)
            // 寻找合适的截断位置
            val replacementSpans =
                originalText.getSpans(end, end, ReplacementSpan::class.java)
            // Replacement spans such as images that cover end would be split by the cut. So end
            // moves back to the span start, and the chars skipped count toward the three that
            // "..." needs.
            var movedCharNum = 0
            for (drawableSpan in replacementSpans) {
                val spanStart = originalText.getSpanStart(drawableSpan)
                if (spanStart < end) {
                    movedCharNum = movedCharNum + (end - spanStart)
                    end = spanStart
                }
            }
            // Removes 3 - movedCharNum more chars, never a negative amount. With end 50 and no
            // span, the text is cut at 47; with a span starting at 48, end moves to 48 and one
            // more char is removed, again giving 47.
            val newText = SpannableStringBuilder(
                originalText.subSequence(
                    0,
                    end - (3 - movedCharNum).coerceAtLeast(0)
                )
            ).append("...")
            this.text = newText
        }
    }
}

fun TextView.setDrawableText(context: Context, str: String?, drawables: IntArray) {
    this.text = ""
    if (drawables.isNotEmpty()) {
        for (i in drawables.indices) {
            val drawable = ContextCompat.getDrawable(context, drawables[i])
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            val span = if (drawable != null) {
                CenterImageSpan(drawable)
            } else {
                null
            }
            // Each drawable gets a placeholder text custom<i> fully covered by a CenterImageSpan,
            // followed by a space; str is appended after all images.
            val ssb = SpannableString("custom${i}")
            ssb.setSpan(span, 0, ssb.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            this.append(ssb)
            this.append(" ")
        }
    }
    this.append(str.toString())
}

fun SpannableString.setDrawableText(@DrawableRes drawableRes: Int) {
    appCtx.let { context ->
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        val span = if (drawable != null) {
            CenterImageSpan(drawable)
        } else {
            null
        }
        // The span covers only the first char, so the string must not be empty, or setSpan throws
        // IndexOutOfBoundsException.
        setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

/**
 * 延迟执行，可指定执行的调度器与生命周期
 */
fun Any.delay(
    millisecond: Long,
    dispatcher: CoroutineDispatcher? = null,
    owner: LifecycleOwner? = this as? LifecycleOwner,
    action: () -> Unit,
): Job {
    // Waits on Dispatchers.Default in GlobalScope, so the wait is not tied to owner. With a
    // dispatcher, the action is relaunched there inside owner's lifecycleScope, which drops it if
    // owner is destroyed, or in GlobalScope when there is no owner. Without a dispatcher it runs
    // on a Default thread.
    return GlobalScope.launch(Dispatchers.Default) {
        kotlinx.coroutines.delay(millisecond)
        // Skips the action if the returned Job was cancelled during the wait.
        if (isActive) {
            if (dispatcher != null) {
                (owner?.lifecycleScope ?: GlobalScope).launch(dispatcher) {
                    action()
                }
            } else {
                action()
            }
        }
    }
}

@get:JvmName("origin")
val Uri.origin get() = "${scheme}://${authority}"
