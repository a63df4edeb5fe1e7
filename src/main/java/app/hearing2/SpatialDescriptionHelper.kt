/*
 * Picks the spatial-audio description string from the whitelist config's spatialDescriptionType.
 * Types 2, 3 and 4 each map to their own string resource, and any other value, including a missing
 * config or function, falls back to the default string.
 */
package app.hearing2

import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.util.AppContext

object SpatialDescriptionHelper {

    fun resolveDescription(productId: String?, productName: String?): String {
        val repo = WhitelistRepository.getInstance()
        val config = repo.matchConfig(productId, productName)
        val descType = config?.function?.spatialDescriptionType
        val resId = when (descType) {
            3 -> 2131822487
            4 -> 2131822548
            2 -> 2131822547
            else -> 2131822486
        }
        val app = AppContext.context
        return app.getString(resId)
    }

    /**
     * Non-null variant that passes its arguments unchanged to resolveDescription.
     */
    fun getSpatialDescription(productId: String, productName: String): String {
        return resolveDescription(productId, productName)
    }
}
