/*
 * Applies a new spatial-audio type to the ZendeDex fragment. It first works out the type to
 * display, then, unless the connection state is 3, does the following in order: refreshes mode
 * state, selects the matching mode, plays the matching preview video and audio, and stores the
 * type. Last, it sends an analytics event on a pool thread. The displayed type is held in a Ref,
 * which the log supplier reads when it builds its message.
 */
package app.hearing2

import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.ai.helpers.DeviceTaskFunction
import app.ai.helpers.SpatialUtils
import event.AnalyticsEventBuilder
import app.device.DeviceUtils
import app.devicecard5.DispatchTask
import app.qualifier.AcLog
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.ForkJoinPool
import kotlin.jvm.internal.Ref

class SpatialStateObserver(private val fragment: ZendeDexContentFragment) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        // A null value ends the update at once, and a value that is not an Int fails the cast.
        val spatialType = value as Int? ?: return

        val ref = Ref.ObjectRef<Int?>()
        ref.element = spatialType

        val hiResEnabled = ZendeDexHelper.isHiResOpen(fragment.address)
        // With Hi-Res open, show spatial audio as closed unless a switch is running or the phone supports it
        if (!fragment.spatialSwitching &&
            !SpatialUtils.isPhoneSupportSpatial(fragment.address) &&
            hiResEnabled && spatialType.toInt() > 0
        ) {
            // Example: type 2 with Hi-Res open, no switch running and no phone support becomes 0,
            // while type 0 is never changed here.
            ref.element = 0
        }

        LogUtil2.debug("ZendeDexContentFragment", ValueSupplier(0, spatialType, fragment, ref, hiResEnabled))

        // Connection state 3 stops here after logging, so none of the UI, stored type or tracking
        // below is updated.
        if (fragment.mConnectionState == 3) return

        fragment.refreshModeState(0)

        val controlView = fragment.mControlView
        // The mode whose position equals the displayed type is selected, so list order must follow
        // type values. A type beyond the list leaves no mode selected.
        controlView.modeList.forEachIndexed { index, mode ->
            mode.isSelected = index == ref.element
        }

        if (!fragment.noPreview) {
            val vm = fragment.getViewModel()
            val feature = vm.resourceConfig
            if (feature != null) {
                // Types 0, 1 and 2 map to mp4Closed, mp4Fixed and mp4Header, and any other type
                // leaves the video view untouched.
                val playModel = when (ref.element?.toInt()) {
                    2 -> feature.mp4Header
                    0 -> feature.mp4Closed
                    1 -> feature.mp4Fixed
                    else -> null
                }
                if (playModel != null) {
                    val app = AppContext.context
                    val path = AcLog.getResourceFile(app, playModel, feature.rootPath)
                    // If the resource file is missing, nothing new is loaded, but looping and
                    // playback are still started.
                    if (path != null) {
                        fragment.mActiveVideoView.loadVideo(Uri.fromFile(path), 0)
                    }
                    fragment.mActiveVideoView.setLooping(true)
                    fragment.mActiveVideoView.startPlay()
                }
            }
        }

        if (fragment.mAudioPreviewLayout.isSelected) {
            fragment.playAudioPreview(ref.element)
        }

        // The element cannot be null here: it starts as the non-null value and is only ever set to
        // 0.
        fragment.currentSpatialType = ref.element!!

        val modeList = controlView.modeList
        // A new list with the same items is passed, so the selection changes made above reach the
        // control view.
        controlView.updateModeList(modeList.toList())

        val earbudsId = fragment.earbudsId
        val address = fragment.address
        val typeValue = ref.element!!

        // Tracking is skipped, with a log line, when the earbuds id is empty or does not pair
        // validly with the address.
        if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, address)) {
            DeviceInfoMapper.logConcat("trackControlGuide, someone is null, earbudsId: ", earbudsId, "AppTrackHelper")
            return
        }

        val task = DeviceTaskFunction(typeValue, earbudsId, address)
        val event = AnalyticsEventBuilder("melody_spatial_audio", "10610001")
        // The event is dispatched on the common ForkJoinPool, so it runs off the observer's
        // thread.
        ForkJoinPool.commonPool().execute(DispatchTask(14, task, event))
    }
}
