/*
 * On every layout change, this listener logs the new bounds and passes the view's width and height
 * to the fragment's upgrade progress view as its touch-mode size.
 */
package app.firmware.upgrade

import android.view.View
import com.oplus.melody.common.util.LogUtil2

class LayoutChangeListener(
    private val fragment: FirmwareUpgradeFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        LogUtil2.logLazy("FirmwareUpgradeFragment", LayoutLogSupplier(left, top, right, bottom, 0))
        // For example, left 10 and right 310 give a width of 300.
        fragment.mUpgradeProgress.setTouchModeWidth(right - left)
        fragment.mUpgradeProgress.setTouchModeHeight(bottom - top)
    }
}
