package com.rentedex.comi.common.constants

object Constants {
    /** When true, passwords are RSA-encrypted with a key fetched from the server; else verifyEncode. */
    var NEW_ENCRYPT = false

    /** Request header that carries the access token; a host app may change it (ComiContext). */
    var tokenKey = "Authorization"

    /** Text put before the access token in that header. */
    var tokenPrefix = "Bearer "
}
