package app.melody.dispatch

import app.bind.BindResult
import com.oplus.melody.common.util.LogUtil2

/**
 * The bind callback in place before a caller hands its own: the result is only logged. kind
 * names the service the result is for; 2 is the AI translation service.
 */
class DefaultBindCallback(private val kind: Int) : (BindResult) -> Unit {
    override fun invoke(result: BindResult) {
        val tag = if (kind == 2) "AITranslationRepository" else "DefaultBindCallback"
        LogUtil2.d(tag, "bind result without a callback: $result (code ${result.code})")
    }
}
