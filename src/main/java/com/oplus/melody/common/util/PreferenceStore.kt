package com.oplus.melody.common.util

import android.content.SharedPreferences

import com.oplus.melody.common.data.WhitelistContentDO
import org.koin.core.context.GlobalContext

/**
 * Storage interface: named SharedPreferences, debug logging, the enabled states, the connected
 * state and the whitelist content.
 */
interface PreferenceStore {
    fun getPreferences(name: String): SharedPreferences
    fun logDebug(tag: String?, msg: String)
    val isEnabled: Boolean
    val enabled: Boolean
    val isDebugMode: Boolean
    fun getWhitelistContent(): WhitelistContentDO?

    companion object {
        /** The singleton the dependency container holds. */
        @JvmStatic
        fun getInstance(): PreferenceStore = GlobalContext.get().get(PreferenceStore::class)
    }
}
