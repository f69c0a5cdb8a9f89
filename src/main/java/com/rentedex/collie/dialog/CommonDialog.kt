/*
 * Shows a centred dialog with a title, a message and two buttons. Chained setters store text,
 * colors, click handlers and the cancel behaviour in fields that onCreate reads once, when the
 * dialog is first shown, so they must be called before show. An empty title or message hides its
 * view, while empty button strings and zero colors keep the layout's defaults. Each button runs
 * its handler and then dismisses the dialog.
 */
package com.rentedex.collie.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.rentedex.collie.R

class CommonDialog(val mContext: Activity, val mTitle:String, val mContent:String):Dialog(mContext) {
    private lateinit var leftBtn: Button
    private lateinit var rightBtn: Button
    private lateinit var titleTv: TextView
    private lateinit var contentTv: TextView

    /**
     * One flag controls both back-button cancel and cancelling on an outside touch.
     */
    private var mIsOutCancel = true
    var leftColorInt:Int = 0
    var rightColorInt:Int = 0

    var leftString:String = ""
    var rightString:String = ""

    var rightButtonClick: (() -> Unit)? = null
    private var leftClick: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common)

        // The window background is made transparent so the layout's own background shape shows;
        // the width is 84% of the screen, e.g. 1080 px gives 907.
        window?.setBackgroundDrawable(ColorDrawable(0))
        val params = window?.attributes
        params?.width = (mContext.resources.displayMetrics.widthPixels * 0.84).toInt()
        params?.dimAmount = 0.6f
        window?.attributes = params
        window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setCancelable(mIsOutCancel)
        setCanceledOnTouchOutside(mIsOutCancel)
        leftBtn = findViewById(R.id.cancel_btn)
        rightBtn = findViewById(R.id.sure_btn)
        titleTv = findViewById(R.id.dialog_title)
        titleTv.setText(mTitle)
        contentTv = findViewById(R.id.content)
        contentTv.setText(mContent)
        if(mContent.isEmpty()) {
            contentTv.visibility = View.GONE
        }
        if(mTitle.isEmpty()) {
            titleTv.visibility = View.GONE
        }
        if(leftString.isNotEmpty())
            leftBtn.text = leftString
        if(rightString.isNotEmpty())
            rightBtn.text = rightString
        // Zero means unset, so a fully transparent color cannot be applied this way.
        if(leftColorInt != 0)
            leftBtn.setTextColor(leftColorInt)
        if(rightColorInt != 0)
            rightBtn.setTextColor(rightColorInt)

        // The handler runs before dismiss, so any dismiss listener fires after it.
        leftBtn.setOnClickListener {
            leftClick?.invoke()
            dismiss()
        }
        rightBtn.setOnClickListener {
            rightButtonClick?.invoke()
            dismiss()
        }
    }

    fun setLeftText(str:String): CommonDialog {
        this.leftString = str
        return this
    }

    fun setRightText(str:String): CommonDialog {
        this.rightString = str
        return this
    }

    fun setRightClick(listener: () -> Unit): CommonDialog {
        this.rightButtonClick = listener
        return this
    }

    fun setLeftClick(listener: () -> Unit): CommonDialog {
        this.leftClick = listener
        return this
    }


    fun setLeftTextColor(color:Int): CommonDialog {
        this.leftColorInt = color
        return this
    }

    fun setRightTextColor(color:Int): CommonDialog {
        this.rightColorInt = color
        return this
    }

    /**
     * It takes effect only if called before the first show, since onCreate applies it.
     */
    fun allowOutCancel(isOutCancel: Boolean): CommonDialog {
        this.mIsOutCancel = isOutCancel
        return this
    }
    /**
     * This replaces any earlier dismiss listener and fires after a button click or a cancel.
     */
    fun onDismiss(func: () -> Unit): CommonDialog {
        this.setOnDismissListener {
            func()
        }
        return this
    }
}
