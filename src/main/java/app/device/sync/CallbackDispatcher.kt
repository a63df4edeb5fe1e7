/*
 * Routes one callback by its branch number, casting the argument, receiver and extra to the types
 * that branch expects, so a mismatched type throws ClassCastException. Branch 3 binds the video
 * view's Surface to its player and passes the Uri through. Branch 5 turns a failed remote scene
 * fetch into the list held in extra, or into an error when that list is empty. Every other branch
 * logs the failure, posts a DispatchRunnable to the main thread and returns null.
 */
package app.device.sync

import android.graphics.SurfaceTexture
import android.net.Uri
import android.view.Surface
import app.async.ErrorFactory
import app.async.MelodyThreads
import app.hearing3.HearingEnhancementListFragment
import com.coui.appcompat.couiswitch.COUISwitch
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.diagnosis.manual.DispatchRunnable
import com.oplus.melody.ui.widget.MelodyVideoView
import java.util.function.Function

class CallbackDispatcher(
    private val branch: Int,
    private val receiver: Any?,
    private val extra: Any?
) : Function<Any?, Any?> {

    override fun apply(param1: Any?): Any? {
        return when (branch) {
            3 -> {
                val surfaceTexture = param1 as SurfaceTexture
                val videoView = receiver as MelodyVideoView
                val videoUri = extra as Uri?

                if (videoView.surface == null) {
                    // The Surface is created only once, so later calls rebind the existing Surface
                    // instead of wrapping the texture again.
                    videoView.surface = Surface(surfaceTexture)
                }
                videoView.audioPlayer.mediaPlayer.setSurface(videoView.surface)
                LogUtils.logDebug("MelodyVideoView", "initMediaPlayer setSurface")
                videoUri
            }

            5 -> {
                val fetchError = param1 as Throwable
                val deviceMac = receiver as String?
                LogUtils.logInfo(
                    "ZenModeRepository",
                    "getSceneListV2 REMOTE END $deviceMac",
                    fetchError
                )

                // The fetch error is logged and then dropped when extra holds a non-empty list,
                // and that list becomes the result.
                val sceneList = extra as List<*>?

                when {
                    AppContext.isListEmpty(sceneList) -> throw ErrorFactory.createError(
                        0,
                        "getSceneListV2 $fetchError"
                    )

                    else -> sceneList
                }
            }

            else -> {
                // This handles every branch number except 3 and 5, and it expects receiver to be
                // the fragment.
                val throwable = param1 as Throwable
                val fragment = receiver as HearingEnhancementListFragment
                LogUtils.logInfo(
                    "HearingEnhancementListFragment",
                    "sendProcessHearingDetectionData cancel or exception",
                    throwable
                )
                // The fragment and switch are handed to the main thread, and this branch always
                // returns null.
                MelodyThreads.runOnMain(DispatchRunnable(27,fragment,extra as COUISwitch?))
                null
            }
        }
    }
}
