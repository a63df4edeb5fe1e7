/*
 * Identifies an earphone variant by product id and color id, with value equality from the data
 * class.
 */
package app.melody.guide

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneDTO

data class EarphoneColorKey(
    val productId: String,
    val colorId: Int
) : BtEventData() {

    constructor(earphone: EarphoneDTO) : this(
        earphone.getProductId(),
        earphone.getColorId()
    )

}
