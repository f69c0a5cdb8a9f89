package com.rentedex.comi.common.safe

/** Password text as sent when Constants.NEW_ENCRYPT is off: the UTF-8 bytes in Base64. */
fun verifyEncode(text: String): String = Base64.getEncoder().encodeToString(text.toByteArray(Charsets.UTF_8))

@JvmName("verifyEncodeExt")
fun String.verifyEncode(): String = verifyEncode(this)
