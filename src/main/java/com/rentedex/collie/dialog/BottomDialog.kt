/*
 * A dialog that, once given a View as its content, sits at the bottom of its window and spans the
 * full width.
 */
package com.rentedex.collie.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes

/** A dialog pinned to the bottom of the screen, full width. */
class BottomDialog(context: Context) : Dialog(context) {

    /**
     * Only this View overload places the window; the layout-resource setContentView keeps the
     * default placement. A null window skips the change.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun setBackground(@DrawableRes res: Int) {
        window?.setBackgroundDrawableResource(res)
    }
}
