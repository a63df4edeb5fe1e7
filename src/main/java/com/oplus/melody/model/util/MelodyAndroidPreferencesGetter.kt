/*
 * Hands out SharedPreferences by name, choosing between plain files and encrypted ones. Names
 * listed in getSharedPreferences, and every name when running under either listed package, get the
 * plain file. Any other name gets an encrypted store that is built once per name and kept in
 * encryptedMap for the life of the process. Building that store copies the plain file's entries
 * into it on first use, and after two failed attempts it falls back to the plain file.
 */
package com.oplus.melody.model.util

import support.SharedPreferencesGetter
import support.ReflectParam
import support.Reflector
import androidx.core.os.UserManagerCompat
import compat.TriangleCompatUtils
import com.oplus.melody.common.util.ApplicationContextHolder
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.PreferenceNameProvider
import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import preferences.SharedPreferencesWrapper
import report.ErrorReporter
import java.io.File
import java.util.concurrent.ConcurrentHashMap

@g.a_2
object MelodyAndroidPreferencesGetter : SharedPreferencesGetter {

    private const val TAG = "MelodyAndroidPreferencesGetter"
    /**
     * Once an unlocked user is seen this stays true, so later calls skip the unlock check; nothing
     * resets it.
     */
    private var userUnlocked = false
    /**
     * Keys are the requested name plus "-encrypted", so each name maps to one cached instance.
     */
    private val encryptedMap = ConcurrentHashMap<String, SharedPreferences>()

    private class EncryptedPreferencesFactory(
        private val context: Context,
        private val name: String
    ) : (String) -> SharedPreferences {
        // Creating the encrypted file may fail; it is deleted and retried before falling back to plain preferences
        override fun invoke(key: String): SharedPreferences {
            // The range 1 until 3 gives two attempts, numbered 1 and 2. If both fail, the plain
            // file is returned, and computeIfAbsent caches that fallback under the encrypted key
            // as well.
            for (retryCount in 1 until 3) {
                try {
                    val keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
                    val createPreferences = EncryptedSharedPreferences.create(
                        key,
                        keyAlias,
                        context,
                        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                    )
                    // Migration runs before wrapping, so the first read already sees the old data.
                    migratePreferences(context, name, createPreferences)
                    return SharedPreferencesWrapper(createPreferences)
                } catch (th: Throwable) {
                    val nonNullExceptionOrNull = Result.failure<SharedPreferences>(th).exceptionOrNull()
                    if (nonNullExceptionOrNull != null) {
                        LogUtils.e(
                            TAG,
                            "getEncryptedPreferences create retryCount: $retryCount",
                            nonNullExceptionOrNull
                        )
                        ErrorReporter.report(
                            1, "MelodyAndroidPreferencesGetter-Failed to create preferences $key, " +
                                    "error: ${LogUtils.desensitize(nonNullExceptionOrNull.toString())}"
                        )
                    }
                    // Removing the file under the encrypted key clears a possibly unreadable file
                    // before the next attempt.
                    context.deleteSharedPreferences(key)
                }
            }
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
    }

    // Copies the entries of the plain preferences into the new ones once
    private fun migratePreferences(
        context: Context,
        sharedPreferencesName: String,
        newPreferences: SharedPreferences
    ) {
        // The flag lives inside the encrypted store. If that file is deleted and recreated, the
        // copy runs again.
        if (newPreferences.getBoolean("melody_migrated", false)) {
            return
        }
        val oldPreferences = context.getSharedPreferences(sharedPreferencesName,
            Context.MODE_PRIVATE)
        val oldAll = oldPreferences.all ?: return
        // When there is nothing to copy, the flag is not written, so this check repeats on the
        // next creation.
        if (oldAll.isEmpty()) {
            return
        }
        val edit: SharedPreferences.Editor = newPreferences.edit()
        // Values of any type not listed below are dropped silently.
        for ((key, value) in oldAll.entries) {
            when (value) {
                is String -> {
                    edit.putString(key, value)
                }
                is Int -> {
                    edit.putInt(key, value)
                }
                is Boolean -> {
                    edit.putBoolean(key, value)
                }
                is Float -> {
                    edit.putFloat(key, value)
                }
                is Long -> {
                    edit.putLong(key, value)
                }
                is Set<*> -> {
                    // SharedPreferences only stores sets of strings, so this cast holds for values
                    // read from a preferences file.
                    @Suppress("UNCHECKED_CAST") val value = value as Set<String>
                    edit.putStringSet(key, value)
                }
            }
        }
        // apply writes asynchronously, and the old plain file is left in place.
        edit.putBoolean("melody_migrated", true).apply()
    }

    private fun getPrivacyPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("melody-model-privacy", Context.MODE_PRIVATE)

    private fun getSharedPreferencesPath(sharedPreferencesName: String): File? {
        val context: Context = ApplicationContextHolder.context
        val invoke = Reflector.of(context).invokeMethod("getSharedPreferencesPath",
            ReflectParam(String::class.java,
                sharedPreferencesName))
        return if (invoke is File) invoke else null
    }

    private fun getEncryptedPreferences(
        context: Context,
        sharedPreferencesName: String
    ): SharedPreferences {
        val key = sharedPreferencesName + "-encrypted"
        // The map is read first so a factory is only built on a miss. computeIfAbsent keeps
        // concurrent first callers from building two stores for the same key.
        val preferences = encryptedMap[key]
        return if (preferences == null) {
            val factory = EncryptedPreferencesFactory(context, sharedPreferencesName)
            encryptedMap.computeIfAbsent(key) { factory(it) }
        } else {
            preferences
        }
    }

    override fun getSharedPreferences(name: String): SharedPreferences {
        val context: Context = ApplicationContextHolder.context
        // A locked user only produces a warning; the lookup still continues.
        if (!userUnlocked && !UserManagerCompat.isUserUnlocked(context)) {
            TriangleCompatUtils.warnUserLocked(TAG)
        } else {
            userUnlocked = true
        }
        // These names always use plain files, whatever the package.
        if ("config" == name || "melody-model-privacy" ==
            name || PreferenceNameProvider.getName() == name) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
        // Under either of these packages, every name uses a plain file and encryption is never
        // attempted.
        if ("com.coloros.oppopods" == context.packageName || "com.oneplus.twspods" == context.packageName) {
            return context.getSharedPreferences(name, Context.MODE_PRIVATE)
        }
        return getEncryptedPreferences(context, name)
    }
}
