/*
 * A delayed task with two jobs picked by type: 0 stops keeping the fragment's activity screen on
 * and logs the timeout, and any other type releases the guide's sound playback.
 */
package app.guide

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil

public class ControlGuideTimeoutTask(
    public val fragment: ControlGuideFragment,
    public val type: Int
) : Runnable {
    public override fun run() {
        when (type) {
            0 -> {
                DeviceUtils.clearScreenOn(fragment.getActivity())
                LogUtil.log("ControlGuideFragment", "time out clearScreenOn")
            }
            else -> {
                fragment.mControlGuideSoundStatus.releasePlay()
            }
        }
    }
}
