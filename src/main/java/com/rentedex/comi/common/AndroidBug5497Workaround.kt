package com.rentedex.comi.common

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Workaround for Android issue 5497: with a translucent or full-screen window, adjustResize does
 * not shrink the content for the soft keyboard. The content's child is resized by hand to end
 * where the visible window frame ends.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {
    private val child: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child.viewTreeObserver.addOnGlobalLayoutListener { resizeChildOfContent() }
    }

    private fun resizeChildOfContent() {
        val frame = Rect()
        child.getWindowVisibleDisplayFrame(frame)
        // The window is laid out under the status bar, so the usable height ends at frame.bottom.
        val usableHeightNow = frame.bottom
        if (usableHeightNow != usableHeightPrevious) {
            val fullHeight = child.rootView.height
            val keyboardHeight = fullHeight - usableHeightNow
            // A difference above a quarter of the screen is taken to be the keyboard.
            child.layoutParams.height = if (keyboardHeight > fullHeight / 4) usableHeightNow else fullHeight
            child.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        /** Call after setContentView. */
        @JvmStatic
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
