package product

import app.devicecard4.WhitelistRepository

/**
 * Product ids read from scan records: a product is supported when the whitelist holds a config for
 * its id.
 */
object ProductUtils {
    /**
     * The id under which a product read from the newer manufacturer data is known. The code holds
     * no table of renamed ids, so an id stands for itself.
     */
    @JvmStatic
    fun mapProductId(productId: Int): Int = productId

    @JvmStatic
    fun isSupportedProductId(productId: Int): Boolean =
        WhitelistRepository.getInstance().getConfigById(productId, null) != null
}
