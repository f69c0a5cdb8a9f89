package com.rentedex.collie.view.view

import android.app.Activity
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.rentedex.collie.R

/**
 * Bottom sheet "other ways to log in". methods is a sum of LoginMethod flags: the screen offers
 * the ways it is not itself (account 3, SMS 5, one-click page 6).
 */
class BottomLoginMenuDialog(
    private val activity: Activity,
    private val methods: Int,
    private val onSelect: (LoginMethod?) -> Unit,
) {

    enum class LoginMethod(val flag: Int) { ONE_KEY(1), SMS(2), QR_CODE(4) }

    private val dialog = BottomSheetDialog(activity)

    fun show() {
        val view = View.inflate(activity, R.layout.login_ottom_sheet_options, null)
        bind(view, R.id.layout_one_key_login, LoginMethod.ONE_KEY)
        bind(view, R.id.layout_sms_login, LoginMethod.SMS)
        bind(view, R.id.layout_qr_login, LoginMethod.QR_CODE)
        view.findViewById<View>(R.id.layout_cancel).setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }

    private fun bind(root: View, id: Int, method: LoginMethod) {
        val item = root.findViewById<View>(id)
        item.visibility = if (methods and method.flag != 0) View.VISIBLE else View.GONE
        item.setOnClickListener {
            dialog.dismiss()
            onSelect(method)
        }
    }
}
