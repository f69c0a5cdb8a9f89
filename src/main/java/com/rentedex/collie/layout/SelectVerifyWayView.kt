/*
 * Offers phone or email as the verification channel for loginName, and each click first asks
 * LoginModel whether that channel is available. A result of 0 leads to fetching the contact value
 * and passing it to onWaySelect as 1 with telNum or 2 with email. Any other result shows msg in a
 * single-button dialog.
 */
package com.rentedex.collie.layout

import android.content.Context
import android.view.View
import com.rentedex.collie.R
import com.rentedex.collie.model.LoginModel
import com.rentedex.comi.common.view.CustomDialog
import org.json.JSONObject

class SelectVerifyWayView(context: Context, model: LoginModel, onWaySelect: (Int,String) -> Unit) :
    BasePasswordView(context) {

    /**
     * Must be set before a click; otherwise the empty default is what the model receives.
     */
    var loginName = ""

    init {
        inflate(context, R.layout.layout_select_verify_way, this)
        findViewById<View>(R.id.phone_verify_way).setOnClickListener {
            model.checkMobileAvailable(loginName) { result,msg ->
                if (result == 0) {
                    model.getMobileNumber(loginName) {
                        val jsonObject = JSONObject(it)
                        // optString yields an empty string when telNum is absent, so onWaySelect
                        // can receive 1 with no number.
                        onWaySelect(1,jsonObject.optString("telNum"))
                    }
                } else {
                    CustomDialog(context,msg,"").singleButton().show()

                }
            }
        }

        findViewById<View>(R.id.email_verify_way).setOnClickListener {
            model.checkEmailAvailable(loginName) { result,msg ->
                if (result == 0) {
                    model.getEmailAddress(loginName) {
                        val jsonObject = JSONObject(it)
                        onWaySelect(2,jsonObject.optString("email"))
                    }
                } else {
                    CustomDialog(context, msg, "").singleButton().show()
                }
            }
        }


    }


}
