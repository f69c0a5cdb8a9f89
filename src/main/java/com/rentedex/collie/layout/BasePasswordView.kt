/*
 * A base layout that stores a completion callback through nextStep. successAction is lateinit, so
 * reading it before nextStep is called throws.
 */
package com.rentedex.collie.layout

import android.content.Context
import android.widget.LinearLayout

abstract class BasePasswordView(context: Context) : LinearLayout(context) {

    lateinit var successAction: (String) -> Unit

    fun nextStep(successAction: (String) -> Unit) {
        this.successAction = successAction
    }

}
