package com.rentedex.comi.common.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.security.KeyStore
import java.security.KeyStoreException
import java.util.concurrent.ConcurrentHashMap

/**
 * Key-value store in EncryptedSharedPreferences (tokens, user id, speech config). One instance
 * per file name and application; an empty name means the default file.
 */
class JetpackSecurityUtil private constructor(private val app: Context, private val prefs: SharedPreferences) {

    fun saveData(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun getData(key: String): String? = prefs.getString(key, null)

    fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val DEFAULT_NAME = "comi_secure_prefs"
        private val instances = ConcurrentHashMap<String, JetpackSecurityUtil>()

        @JvmStatic
        @JvmOverloads
        fun getInstance(context: Context, name: String = ""): JetpackSecurityUtil {
            val app = context.applicationContext
            val file = name.ifEmpty { DEFAULT_NAME }
            instances[file]?.takeIf { it.app === app }?.let { return it }
            return JetpackSecurityUtil(app, securePrefs(app, file)).also { instances[file] = it }
        }

        /**
         * Encrypted preferences under a master key in the Android keystore. Where no keystore
         * exists (JVM tests), plain private preferences of the same name. Where a keystore exists
         * but the file cannot be opened (e.g. restored without its key), the unreadable file is
         * deleted and made again, encrypted.
         */
        internal fun securePrefs(context: Context, name: String): SharedPreferences = try {
            encryptedPrefs(context.applicationContext, name)
        } catch (e: Exception) {
            if (!hasAndroidKeyStore()) {
                context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
            } else {
                context.applicationContext.deleteSharedPreferences(name)
                encryptedPrefs(context.applicationContext, name)
            }
        }

        private fun encryptedPrefs(app: Context, name: String): SharedPreferences {
            val masterKey = MasterKey.Builder(app).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
            return EncryptedSharedPreferences.create(
                app, name, masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        }

        private fun hasAndroidKeyStore(): Boolean = try {
            KeyStore.getInstance("AndroidKeyStore")
            true
        } catch (e: KeyStoreException) {
            false
        }
    }
}
