package com.rentedex.collie.bean

/** Result JSON of the one-click login SDK's token listener. */
data class PhoneLoginBean(val resultCode: String = "", val token: String = "")
