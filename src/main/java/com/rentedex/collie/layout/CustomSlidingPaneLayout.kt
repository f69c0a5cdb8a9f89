/*
 * Wraps SlidingPaneLayout so that some touches are never taken over by the pane: while isLocked is
 * set, or when a touch starts in a fixed top-left zone below the status bar or in the bottom 100dp
 * of the screen, interception is declined and the children get the gesture. openPane and closePane
 * call the base class's smoothSlideTo by reflection, sliding to 0.85 or 0. onFinishInflate uses
 * reflection again to make the second child the base class's slideable view. Each reflective path
 * prints and swallows any exception; the pane calls then return false.
 */
package com.rentedex.collie.layout

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import androidx.slidingpanelayout.widget.SlidingPaneLayout
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.SystemUtil

class CustomSlidingPaneLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SlidingPaneLayout(context, attrs, defStyle) {

    var isLocked = false
        set(value) {
            field = value
        }

    private var initialX = 0f
    private var initialY = 0f
    private var isHorizontalScroll = false

    /**
     * Returning false leaves the gesture to the children, and the base class only gets the chance
     * to start a drag when none of the three checks matches.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // 根据情况判断是否拦截
        return if (isLocked || isHitButton(ev.x, ev.y) || isBottomInputBox(ev.y)) {
            Log.i("CustomSlidingPaneLayout", "CustomSlidingPaneLayout onInterceptTouchEvent$isLocked")
            false
        } else {
            Log.i("CustomSlidingPaneLayout", "CustomSlidingPaneLayout onInterceptTouchEvent$isLocked")
            super.onInterceptTouchEvent(ev)
        }
    }

    /**
     * The zone is 0 < x < 40dp, with y from the status bar's bottom edge to 60dp below it; e.g.
     * with a 24px status bar and dip2px(60f) giving 180, y must fall between 24 and 204.
     */
    fun isHitButton(x: Float, y: Float): Boolean {
        return (x > 0 && x < DPUtil.dip2px(40f)) && y > SystemUtil.getStatusBarHeight() && y < SystemUtil.getStatusBarHeight() + DPUtil.dip2px(
            60f
        )
    }

    /**
     * Compares against the full screen height from SystemUtil rather than this view's height.
     */
    fun isBottomInputBox(y: Float): Boolean {
        return y > SystemUtil.getScreenHeightPx(context) - DPUtil.dip2px(100f)
    }

    /**
     * While locked, the event is reported as unhandled and never reaches the base class, so no
     * drag can begin.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var isHandle = false
        Log.e("MainActivity", "onTouchEvent")
        if (isLocked) {
            Log.i("CustomSlidingPaneLayout", "CustomSlidingPaneLayout onTouchEvent$isLocked")
        } else {
            Log.i("CustomSlidingPaneLayout", "CustomSlidingPaneLayout onTouchEvent$isLocked")
            isHandle = super.onTouchEvent(ev)
        }
        return isHandle
    }

    override fun openPane(): Boolean {
        //通过反射执行SlidingPaneLayout的方法
        var result = false
        try {
            val method = SlidingPaneLayout::class.java.getDeclaredMethod(
                "smoothSlideTo",
                Float::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            // Lets invoke reach the method even if it is not public; otherwise the call fails, the
            // catch prints the error and result stays false.
            method.isAccessible = true
            //反射执行
            val slideOffset = 0.85f
            result = method.invoke(this, slideOffset, 0) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }

    override fun closePane(): Boolean {
        //通过反射执行SlidingPaneLayout的方法
        var result = false
        try {
            val method = SlidingPaneLayout::class.java.getDeclaredMethod(
                "smoothSlideTo",
                Float::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            method.isAccessible = true
            //反射执行
            val slideOffset = 0.0f
            result = method.invoke(this, slideOffset, 0) as Boolean
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }
    /**
     * With fewer than two children, the base class keeps its own choice of slideable view.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Get left panel and right panel views
        if (childCount >= 2) {
            getChildAt(0)
            val viewMain: View = getChildAt(1)
            setMainView(viewMain)
        }
    }

    private fun setMainView(view: View) {
        try {
            // The field is looked up by this exact name; if it is not found, the exception is
            // printed and the slideable view stays unchanged.
            val field = SlidingPaneLayout::class.java.getDeclaredField("mSlideableView")
            field.isAccessible = true
            field[this] = view
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
