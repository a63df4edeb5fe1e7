package app.parsing

import android.os.Bundle
import com.oplus.melody.common.util.JsonUtils
import java.lang.reflect.Type
import java.util.function.Function

/**
 * Reads a messenger reply, by kind: 11 turns the "value" entry that MessengerServerHelper.toBundle
 * wrote back into [type]. JSON strings and JSON blobs are parsed into [type]; any other value
 * (primitives, files, parcelables) is returned as stored.
 */
class BundleValueParser(val kind: Int, val type: Type) : Function<Bundle?, Any?> {
    override fun apply(bundle: Bundle?): Any? {
        when (kind) {
            11 -> {
                @Suppress("DEPRECATION")
                val value = bundle?.get("value") ?: return null
                return when {
                    value is String && type != String::class.java && type != CharSequence::class.java ->
                        JsonUtils.parseObject<Any?>(value, type)
                    value is ByteArray && type != ByteArray::class.java ->
                        JsonUtils.parseJsonBlob<Any?>(value, type)
                    else -> value
                }
            }
            else -> throw IllegalArgumentException("BundleValueParser kind $kind")
        }
    }
}
