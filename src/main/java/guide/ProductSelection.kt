package guide

/**
 * The product and colour chosen in the guide; a change of it is logged as onProductChanged.
 */
class ProductSelection(
    @JvmField val mProduceId: String?,
    @JvmField val mColorId: Int
) {
    override fun toString(): String = "ProductSelection(mProduceId=$mProduceId, mColorId=$mColorId)"
}
