/*
 * Converts values according to a numeric kind code, and gathers static helpers that build strings,
 * write log lines and send a one-string bundle. apply reads one field from an earphone record for
 * kinds 18, 19, 23, 24 and 25, and wraps a record for kind 27. For every other kind, apply
 * rebuilds a map by parsing each of its string values. The companion helpers do not depend on
 * kind. Several overloads only forward to another helper, so changing the target helper changes
 * both.
 */
package androidx.media3.session

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepositoryClientImpl
import com.oplusos.vfxmodelviewer.utils.Float4
import app.valrolix.TalbeRix
import java.util.Collections
import java.util.LinkedHashMap

// A mapping function whose [kind] selects the conversion, and shared string and log helpers.
class EarphoneFieldFunction(val kind: Int) : java.util.function.Function<Any?, Any?> {
    override fun apply(t: Any?): Any? =
        when (kind) {
            // Kinds 18 and 23 both return connectionState. A null input throws here because the
            // cast is non-nullable.
            18 -> (t as EarphoneDTO).connectionState
            19 -> (t as EarphoneDTO).reconnectPopupSwitch
            23 -> (t as EarphoneDTO).connectionState
            24 -> (t as EarphoneDTO).headsetConnectionState
            25 -> (t as EarphoneDTO).zenModeSwitchStatus
            27 -> {
                // Only this kind accepts null: a null record yields null instead of throwing.
                t as EarphoneDTO?
                if (t != null) TalbeRix(t) else null
            }
            else -> {
                // Any kind not listed above lands here, so the input must be a Map whose values
                // are strings or null. Any other value type fails the String? cast below.
                val map = t as Map<*, *>
                // The map is presized to the input's size. Entries keep the source map's iteration
                // order, and keys are copied unchanged.
                val linkedHashMap = LinkedHashMap<Any?, Any?>(map.size)
                for (entry in map.entries) {
                    val key = entry.key
                    val value = entry.value as String?
                    var obj2 = MelodyAlivePreferencesHelper.fromJson(null, value)
                    val value2 = obj2
                    linkedHashMap.put(key, value2)
                }
                linkedHashMap
            }
        }
    /**
     * Serializes any value to a JSON string, whatever the kind.
     */
    fun convert(t: Any?): Any = JsonUtils.toJsonString(t)
    fun log(message: String) {
        LogUtil2.printMessage("OkHttpClients", message)
    }
    companion object {
        @JvmStatic
        fun appendStringAndChar(
            stringBuilder: StringBuilder,
            str: String,
            c: Char,
        ): String {
            // Returns the builder's whole contents, not just the appended part: a builder holding
            // "ab" with "c" and ';' gives "abc;".
            stringBuilder.append(str)
            stringBuilder.append(c)
            return stringBuilder.toString()
        }
        @JvmStatic
        fun appendIntAndChar(
            stringBuilder: StringBuilder,
            i: Int,
            c: Char,
        ): String {
            // Same shape as appendStringAndChar: a builder holding "x=" with 5 and ',' returns
            // "x=5,".
            stringBuilder.append(i)
            stringBuilder.append(c)
            return stringBuilder.toString()
        }
        @JvmStatic
        fun logIntWithPrefix(
            i: Int,
            prefix: String,
            tag: String,
        ) {
            // Logged at warning level as the prefix followed by the number, so "count=" and 3 give
            // "count=3".
            androidx.media3.common.util.Log.w(tag, prefix + i)
        }
        @JvmStatic
        fun logIntWithTag(prefix: String, number: Int, tag: String) {
            LogUtil2.logMessage(tag, prefix + number)
        }
        @JvmStatic
        fun sendStringExtra(
            key: String,
            value: String,
            code: Int,
        ) {
            val bundle = Bundle()
            bundle.putString(key, value)
            // The bundle carries a single string under key.
            EarphoneRepositoryClientImpl.sendBundle(code, bundle)
        }
        @JvmStatic
        fun appendStrings(
            stringBuilder: StringBuilder,
            first: String,
            second: String,
            third: String,
            fourth: String,
        ) {
            stringBuilder.append(first)
            stringBuilder.append(second)
            stringBuilder.append(third)
            stringBuilder.append(fourth)
        }
        @JvmStatic
        fun appendAndLog(
            stringBuilder: StringBuilder,
            str: String,
            tag: String,
        ) {
            // The builder is mutated, and the logged text is everything it holds, so earlier
            // contents are logged too.
            stringBuilder.append(LogUtil2.sanitize(str))
            LogUtil2.logMessage(tag, stringBuilder.toString())
        }
        @JvmStatic
        fun computeWeightedValue(a: Float4, b: Float, c: Float): Float {
            // Only the w component of a is used: w=2, b=3, c=1 gives 2*3+1 = 7.
            return a.w * b + c
        }

        /** The same as appendAndLog. */
        @JvmStatic
        fun appendSanitizedAndLog(stringBuilder: StringBuilder, str: String?, tag: String) {
            stringBuilder.append(LogUtil2.sanitize(str))
            LogUtil2.logMessage(tag, stringBuilder.toString())
        }
        /** The same, for a message already built as a string. */
        @JvmStatic
        fun appendSanitizedAndLog(message: String, str: String?, tag: String) = appendSanitizedAndLog(StringBuilder(message), str, tag)
        /** Appends the four parts in order; the third may be any value. */
        @JvmStatic
        fun appendParts(stringBuilder: StringBuilder, first: String?, second: String?, third: Any?, fourth: String?) {
            stringBuilder.append(first)
            stringBuilder.append(second)
            // Null parts append the text "null" rather than being skipped.
            stringBuilder.append(third)
            stringBuilder.append(fourth)
        }
        /** The same as logIntWithPrefix. */
        @JvmStatic
        fun warnIntWithPrefix(i: Int, prefix: String, tag: String) {
            logIntWithPrefix(i, prefix, tag)
        }
        /** The same as appendIntAndChar. */
        @JvmStatic
        fun appendIntCharToString(stringBuilder: StringBuilder, i: Int, c: Char): String = appendIntAndChar(stringBuilder, i, c)
        /** The same as logIntWithTag. */
        @JvmStatic
        fun logTaggedInt(prefix: String, i: Int, tag: String) {
            logIntWithTag(prefix, i, tag)
        }
    }
}
