package com.garnodex.hfdsj.utils

import android.content.Context
import android.content.SharedPreferences

/** The saved state; each value has one store, whether read as a property or through its getter. */
object SaveUtil {
    /**
     * Looked up on every access instead of cached, so AppGlobals.application must be set before
     * first use, and each read sees the latest apply().
     */
    private val sp: SharedPreferences
        get() = AppGlobals.application.getSharedPreferences("save", Context.MODE_PRIVATE)

    var token: String
        @JvmName("tokenValue") get() = sp.getString("token", "") ?: ""
        @JvmName("tokenValue") set(value) = sp.edit().putString("token", value).apply()
    fun getToken() = token

    /** The channel's audit flag (the server's isAudit == 1). */
    var examine: Boolean
        /**
         * Renamed for the same reason as token, since getExamine() and setExamine() are declared
         * by hand.
         */
        @JvmName("examineValue") get() = sp.getBoolean("examine", false)
        @JvmName("examineValue") set(value) = sp.edit().putBoolean("examine", value).apply()
    fun getExamine() = examine
    fun setExamine(value: Boolean) {
        examine = value
    }

    var member: Boolean
        get() = sp.getBoolean("member", false)
        set(value) = sp.edit().putBoolean("member", value).apply()

    val phoneContent: String get() = sp.getString("phoneContent", "") ?: ""

    /** The signed-in user as JSON (LoginResponse.UserBean). */
    fun getUserBean(): String? = sp.getString("user", null)
    fun setUserBean(json: String) = sp.edit().putString("user", json).apply()
}
