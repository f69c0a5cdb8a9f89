package com.rentedex.comi.common.viewmodel.bean

/** An app-wide event sent through LogoutLiveData. */
data class MessageEvent(val type: Type, val message: String = "") {
    enum class Type {
        /** The session ended (token refused, server changed); message is the server's reason. */
        LOGOUT,

        /** The guest (experience) mode was left. */
        GUEST_MODE_OUT
    }
}
