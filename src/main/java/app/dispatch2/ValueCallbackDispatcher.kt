package app.dispatch2

import app.observer.MultiDevicesAdapter
import app.theme3.ThemeAttrUtil
import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback

/**
 * Lottie value callback; [type] selects the value and [target] is its source. Type 2 is the
 * stroke colour of the multi-device row's playing animation, the only type callers create.
 */
class ValueCallbackDispatcher(val type: Int, val target: Any?) : SimpleLottieValueCallback<Int> {
    override fun getValue(frameInfo: LottieFrameInfo<Int>): Int {
        val adapter = target as MultiDevicesAdapter
        // The animation plays only on connected rows, so it takes the connected title colour.
        return ThemeAttrUtil.getThemeColor(adapter.context, 2130969112, 0)
    }
}
