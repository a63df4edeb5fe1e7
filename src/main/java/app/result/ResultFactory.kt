package app.result

import android.os.Bundle
import androidx.core.os.bundleOf

/**
 * A messenger result: a Bundle holding the given key/value pairs.
 */
object ResultFactory {
    @JvmStatic
    fun create(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
}
