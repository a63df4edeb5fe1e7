/*
 * Hands out SharedPreferences by name, choosing between plain per-name files and cached encrypted
 * instances. It can also copy a plain file's entries into an encrypted one a single time.
 * getPreferences uses plain storage for "config", "melody-model-privacy" and
 * MelodyPreferenceUtils' own name, and for the com.coloros.oppopods and com.oneplus.twspods
 * packages. Every other name gets one shared instance in preferencesCache, created through
 * computeIfAbsent on first request. The remaining members read privacy state from
 * MelodyPreferences2 and MelodyRegionUtils, and register privacy-change callbacks.
 */
package app.ai.helpers

import android.content.Context
import android.content.SharedPreferences
import app.collectlogs.DispatchingFunction
import app.compat.UserUnlockCheck
import app.guide.ActionRunner
import app.logging.Logger2
import com.oplus.melody.common.util.AppContextHolder
import com.oplus.melody.common.util.MelodyPreferenceUtils
import androidx.security.crypto.EncryptedSharedPreferences as EncryptedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * Melody 专用的 SharedPreferences 工具类。
 * 处理特定名称或包名使用普通存储、其他情况使用加密存储的逻辑。
 */
object MelodyPreferences {
    /**
     * Keys are the name plus "-encrypted", for example "melody-model-settings-encrypted".
     */
    val preferencesCache = ConcurrentHashMap<String, SharedPreferences>()
    /**
     * Once the user is seen unlocked this stays true, and later calls skip the unlock check.
     */
    var migrated = false

    /**
     * 获取 SharedPreferences；符合条件时返回缓存的加密实例，否则返回普通实例。
     */
    @JvmStatic
    fun getPreferences(name: String): SharedPreferences {
        val context = AppContextHolder.context
        if (!migrated && !UserUnlockCheck.isUserUnlocked2(context)) {
            // 尚未确认用户已解锁时记录日志，但继续执行
            Logger2.logCallStack("MelodyAndroidPreferencesGetter")
        } else {
            migrated = true
        }

        if (!("config" == name || "melody-model-privacy" == name ||
                    MelodyPreferenceUtils.getPreferencesName() == name)
        ) {
            if ("com.coloros.oppopods" != context.packageName && "com.oneplus.twspods" != context.packageName) {
                val key = "$name-encrypted"
                val preferences = preferencesCache[key]
                // Cache hits return without computeIfAbsent. On a miss, ConcurrentHashMap runs the
                // factory at most once per key, so concurrent first calls get the same instance.
                if (preferences == null) {
                    @Suppress("UNCHECKED_CAST")
                    return preferencesCache.computeIfAbsent(
                        key,
                        DispatchingFunction(13, ActionRunner(17, context, name)) as java.util.function.Function<String, SharedPreferences>
                    )
                }
                return preferences
            }
        }
        // Uses the plain per-name file in MODE_PRIVATE, either for the exempt names or for the
        // exempt packages.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * 将普通 SharedPreferences 的内容迁移到加密存储。
     */
    @JvmStatic
    fun migratePreferences(context: Context, name: String, dest: EncryptedPreferences) {
        val MIGRATION_KEY: String  = "melody_migrated"
        // The marker lives in the destination, so each encrypted store is migrated at most once.
        if (dest.getBoolean(MIGRATION_KEY, false)) return
        val sp = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        val all = sp.all
        // An empty source leaves the destination unmarked, so a later call will try the migration
        // again.
        if (all.isNullOrEmpty()) return
        val editor = dest.edit()
        for (entry in all.entries) {
            val key = entry.key
            // Values of any type not listed are skipped. Sets are stored as string sets, the only
            // set type SharedPreferences holds.
            when (val value = entry.value) {
                is String -> editor.putString(key, value)
                is Int -> editor.putInt(key, value)
                is Boolean -> editor.putBoolean(key, value)
                is Float -> editor.putFloat(key, value)
                is Long -> editor.putLong(key, value)
                is Set<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    editor.putStringSet(key, value as Set<String>)
                }
            }
        }
        // The marker goes into the same editor as the copied data, so both are applied together.
        // apply writes asynchronously.
        editor.putBoolean(MIGRATION_KEY, true)
        editor.apply()
    }

    /** True where the strengthen (privacy) switch is in use: a domestic Android 13+ device. */
    @JvmStatic
    fun isFeatureOn(): Boolean = MelodyRegionUtils.isDomesticAndroid13Plus()

    /** True while the strengthen switch is not set to exactly 1. */
    @JvmStatic
    fun isRestricted(): Boolean = MelodyPreferences2.getStrengthenSwitchValue() != 1

    /** True while the statements allow not even the basic functions. */
    @JvmStatic
    fun isDisabled(): Boolean = !MelodyPreferences2.isBasicFunctionsAllowed()

    /**
     * Runs [runnable] on every privacy change from now on (MelodyPreferences2.runPrivacyChangedRunnables).
     * The callbacks are keyed by the caller's runnable, so removePrivacyChangedRunnable drops it.
     */
    @JvmStatic
    fun addPrivacyChangedRunnable(runnable: Runnable) {
        val runnables = MelodyPreferences2.privacyChangedRunnables
        // Locks on the shared map itself. Using the runnable as both key and value means that
        // adding the same runnable twice keeps a single entry.
        synchronized(runnables) {
            runnables[runnable] = runnable
        }
    }

    /** True when the settings preference "fast_discovery_forced" asks for fast discovery everywhere. */
    @JvmStatic
    fun isFastDiscoveryForced(): Boolean =
        getPreferences("melody-model-settings").getBoolean("fast_discovery_forced", false)
}
