package app.detail

import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.function.Supplier

/**
 * Read off the main thread for the detail page (kind 0): the product id of the page's earphone,
 * null while the repository does not know it.
 */
class ModelTaskSupplier(private val fragment: DetailMainFragment, private val kind: Int) : Supplier<String?> {
    override fun get(): String? = EarphoneRepository2.getInstance().getEarphoneByAddress(fragment.address)?.productId
}
