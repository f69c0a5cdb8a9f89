package com.rentedex.comi.common.utils

import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** AES/CBC/PKCS5Padding with a caller-given key and IV. */
object AesUtils {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

    fun getKeySpec(key: ByteArray) = SecretKeySpec(key, "AES")

    fun getIv(iv: ByteArray) = IvParameterSpec(iv)

    fun encrypt(data: ByteArray, key: SecretKeySpec, iv: IvParameterSpec): ByteArray =
        Cipher.getInstance(TRANSFORMATION).run {
            init(Cipher.ENCRYPT_MODE, key, iv)
            doFinal(data)
        }

    /** An empty array when the data does not decrypt with this key and IV. */
    fun decrypt(data: ByteArray, key: SecretKeySpec, iv: IvParameterSpec): ByteArray = try {
        Cipher.getInstance(TRANSFORMATION).run {
            init(Cipher.DECRYPT_MODE, key, iv)
            doFinal(data)
        }
    } catch (e: GeneralSecurityException) {
        ByteArray(0)
    }
}
