/*
 * Singleton callback that shows any message it receives as a toast.
 */
package com.rentedex.collie.ui.main

import com.rentedex.comi.common.view.ToastUtil

object ShowToastAction: Function1<String, Unit> {
    override fun invoke(message: String) {
        ToastUtil.showToast(message)
    }

}
