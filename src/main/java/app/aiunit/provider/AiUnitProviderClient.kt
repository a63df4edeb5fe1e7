package app.aiunit.provider

import android.content.Context
import android.net.Uri
import android.os.Bundle
import com.oplus.aiunit.core.data.AiUnitType
import com.oplus.melody.common.util.LogUtil2

/**
 * Calls the open provider of an AI unit service: the method is the bundle's
 * "ai::key::method_call" value. Null when the type is NONE, the method is missing or the call
 * fails.
 */
object AiUnitProviderClient {

    @JvmStatic
    fun call(context: Context, type: AiUnitType, bundle: Bundle): Bundle? {
        if (type == AiUnitType.NONE) {
            return null
        }
        val method = bundle.getString("ai::key::method_call") ?: return null
        // The AI unit service answers on its own authority; the others on the ocrservice one.
        val authority = if (type == AiUnitType.AIUNIT) {
            "content://com.oplus.aiunit.authority.open"
        } else {
            "content://com.coloros.ocrservice.authority.open"
        }
        return try {
            context.contentResolver.call(Uri.parse(authority), method, null, bundle)
        } catch (e: Exception) {
            LogUtil2.error("AiUnitProviderClient", "call $method failed", e)
            null
        }
    }
}
