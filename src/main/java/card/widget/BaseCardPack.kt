/*
 * Turns one DeviceStatus snapshot into a card update: onPack picks a single layout container from
 * the data, makes it visible and passes the DSLCoder to the matching abstract bind method, which
 * each subclass implements to fill that layout's views.
 */
package card.widget

import android.view.View
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.melody.common.util.LogUtil2
import com.oplus.smartenginehelper.dsl.DSLCoder

abstract class BaseCardPack(val data: DeviceStatus?) : BaseDataPack() {
    companion object {
        private const val TAG = "MelodyCardDataPacker"
    }

    /**
     * Only the chosen container is set VISIBLE; the other three are not touched here. Null data or
     * a null productType selects the empty layout, and the method returns true in every case.
     */
    override fun onPack(coder: DSLCoder): Boolean {
        val productId = data?.productType
        LogUtil2.d(TAG, { "onPack $productId" })
        if (productId != null) {
            // These product types use the TWS layout; other devices with a "close" noise mode use the Darwin layout
            if (productId == "O1" || productId == "O2" || productId == "T1" || productId == "T2") {
                coder.setVisibility("twsContainer", View.VISIBLE)
                bindTws(coder)
            } else if (data?.noiseClose != null) {
                coder.setVisibility("darwinContainer", View.VISIBLE)
                bindDarwin(coder)
            } else {
                coder.setVisibility("neckContainer", View.VISIBLE)
                bindNeck(coder)
            }
        } else {
            coder.setVisibility("emptyContainer", View.VISIBLE)
            bindEmpty(coder)
        }
        return true
    }

    protected abstract fun bindTws(dslCoder: DSLCoder)

    protected abstract fun bindDarwin(dslCoder: DSLCoder)

    protected abstract fun bindNeck(dslCoder: DSLCoder)

    protected abstract fun bindEmpty(dslCoder: DSLCoder)

}
