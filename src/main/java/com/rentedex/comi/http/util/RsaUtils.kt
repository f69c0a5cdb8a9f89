package com.rentedex.comi.http.util

import java.security.KeyFactory
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import javax.crypto.Cipher

/** RSA encryption with a server's Base64 X.509 public key. */
object RsaUtils {
    /** The Base64 cipher text, or null when the key or input can't be used. */
    fun encrypt(text: String, publicKey: String): String? = try {
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey)))
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, key)
        Base64.getEncoder().encodeToString(cipher.doFinal(text.toByteArray()))
    } catch (e: Exception) {
        null
    }
}
