package com.oplus.melody.common.util

import android.content.SharedPreferences

import com.oplus.melody.common.data.WhitelistContentDO

/**
 * Storage interface: named SharedPreferences, string writes, and login, debug, enabled and
 * whitelist state.
 */
interface PreferenceStore {
    fun getPreferences(name: String): SharedPreferences
    fun putString(key: String, value: String)
    fun isLoggedIn(): Boolean
    fun isDebugMode(): Boolean
    fun isEnabled(): Boolean
    fun getWhitelistContent(): WhitelistContentDO
}
