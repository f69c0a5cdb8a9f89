/*
 * Wraps one private preferences file for storing and reading simple values by key. It also
 * remembers the user's last login method, account name and phone number. put and getValue pick the
 * typed SharedPreferences call from the runtime type of the value or default, sharing one editor
 * created with the instance. backToLogin reads the saved login type and launches the matching
 * login screen.
 */
package com.rentedex.collie.util

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.rentedex.collie.LoadActivity
import com.rentedex.collie.ui.login.AccountLoginActivity
import com.rentedex.collie.ui.login.SMSLoginActivity

/**
 * SharedPreferences global tool class
 */
class SPUtil(val context: Context){

    companion object{
        const val LOGIN_TYPE = "login-type"
        const val LOGIN_ACCOUNT_NAME = "login_account"
        const val LOGIN_PHONE = "login_phone"
        const val CLIPBOARD = "clipboard"
        const val SCAN_QR_GUIDE = "scan-qr-guide"
        const val CLEAR_TOKEN = "clear_token"
        const val APP_VERSION = "app_version"


        /**
         * Login type codes saved under LOGIN_TYPE by saveLoginType and matched case by case in
         * backToLogin.
         */
        const val LOGIN_ONE_KEY = 1
        const val LOGIN_QR_CODE = 2
        const val LOGIN_SMS = 3
        const val LOGIN_ACCOUNT = 4
    }

    val sp: SharedPreferences = context.getSharedPreferences("collie", Context.MODE_PRIVATE)
    /**
     * One editor is reused for every put; apply writes to disk asynchronously, but a following
     * read through sp already sees the new value in memory.
     */
    val editor: SharedPreferences.Editor = sp.edit()

    /**
     * Save user data
     */
    fun put(key: String, value: Any) {
        // Values of any other type are dropped without error, though apply still runs afterwards.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            else -> {}
        }
        editor.apply()
    }

    /**
     * Get the saved data
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(key: String, defaultValue: T): T {
        // The default's runtime type picks the getter and must match how the key was stored, or
        // SharedPreferences throws ClassCastException; a null or unsupported default is returned
        // unchanged.
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue) as T
            is Int -> sp.getInt(key, defaultValue) as T
            is Boolean -> sp.getBoolean(key, defaultValue) as T
            is Float -> sp.getFloat(key, defaultValue) as T
            is Long -> sp.getLong(key, defaultValue) as T
            else -> defaultValue
        }
    }

    fun saveLoginType(type: Int) {
        put(LOGIN_TYPE, type)
    }

    /**
     * Go back to the mode before this login, login type 1: one click login 2: scan code login 3: SMS login 4: account login
     */
    fun backToLogin() {
        // With nothing saved yet this falls back to LOGIN_SMS, so a user with no recorded login
        // type is sent to the SMS login screen.
        val type = getValue(LOGIN_TYPE, LOGIN_SMS)
        val intent = when (type) {
            LOGIN_ONE_KEY -> {
                Intent(context, LoadActivity::class.java).apply {
                    putExtra("type", LOGIN_ONE_KEY)
                }
            }
            LOGIN_QR_CODE -> {
                Intent(context, LoadActivity::class.java).apply {
                    putExtra("type", LOGIN_QR_CODE)
                }
            }
            LOGIN_SMS -> {
                Intent(context, SMSLoginActivity::class.java).apply {
                    // Unlike the first two branches, the extra passed here is not the stored login
                    // code itself.
                    putExtra("type", 4096 + 2)
                }
            }
            LOGIN_ACCOUNT -> {
                Intent(context, AccountLoginActivity::class.java).apply {
                    putExtra("type", 4096 + 3)
                }
            }
            else -> {
                // A stored value outside 1–4 yields an Intent with no target component set.
                Intent()
            }
        }
        intent.putExtra("isShowPrivacy", false)
        context.startActivity(intent)
    }


    /**
     * Save last login account
     */
    fun saveAccount(loginName:String){
        put(LOGIN_ACCOUNT_NAME,loginName)
    }

    /**
     * Get last login account
     */
    fun getAccount(): String {
       return getValue(LOGIN_ACCOUNT_NAME,"")
    }

    /**
     * Save last login phone
     */
    fun savePhone(phoneNum:String){
        put(LOGIN_PHONE,phoneNum)
    }

    /**
     * Get last login phone
     */
    fun getPhone():String{
        return getValue(LOGIN_PHONE,"")
    }

}
