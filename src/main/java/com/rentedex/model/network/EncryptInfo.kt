package com.rentedex.model.network

/** RSA public key for password encryption. */
data class EncryptInfo(val publicKey: String = "")
