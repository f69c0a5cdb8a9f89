package com.rentedex.comi.common.utils

private val MOBILE_NUMBER = Regex("^1[3-9]\\d{9}$")

/** An 11-digit mainland China mobile number: 1, then 3 to 9, then nine digits. */
fun isMobileNumber(number: String): Boolean = MOBILE_NUMBER.matches(number)

/** "file:///a/b.png" gives "/a/b.png"; other text is returned as is. */
fun String.removeFileScheme(): String = removePrefix("file://")
