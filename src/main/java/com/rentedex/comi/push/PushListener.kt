/*
 * Callback contract through which the vendor push managers report a registration ID and deliver
 * message text.
 */
package com.rentedex.comi.push

import android.content.Context

interface PushListener {
    fun onRegister(msg: String)

    fun onReceive(context: Context, msg: String)
}
