package bitmap.encode

import app.device3.MiniDeviceFragment
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.widget.MelodyVideoView

/**
 * A task posted to the main thread; [kind] selects the work and [target] is its receiver.
 * Kind 2 passes a video info code to the video view's listener; kind 1 tells the mini device
 * screen that a noise mode command failed with status [value].
 */
class ScenePost(val target: Any?, val value: Int, val kind: Int) : Runnable {

    constructor(commandStatus: Int, fragment: MiniDeviceFragment) : this(fragment, commandStatus, 1)

    override fun run() {
        when (kind) {
            1 -> {
                val fragment = target as MiniDeviceFragment
                LogUtil.w("MiniDeviceFragment", "setNoiseMode failed, setCommandStatus = $value")
                AppContext.showToast(fragment.mNoiseView.context, 2131821879)
            }
            2 -> {
                // The listener may have been cleared between posting and running.
                (target as MelodyVideoView).renderListener?.onInfo(value)
            }
        }
    }
}
