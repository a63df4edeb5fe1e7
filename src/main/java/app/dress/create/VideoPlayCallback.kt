/*
 * Provides two callbacks, chosen by constructor. The video one runs after a video Uri is prepared
 * and starts playback. When z is true it plays once within an auto play window capped at the video
 * length, resumes from the saved position and schedules DelayedPlayRunnable for the time left.
 * When z is false it loops and only resumes. The view model one acts only when z is false: after a
 * successful dress reset it posts a fresh UiModel, then clears the loading flag and, in one
 * package, saves data.
 */
package app.dress.create

import app.async.LiveDataHelper
import android.content.Context
import android.net.Uri
import app.async.MelodyThreads
import app.melody.dispatch.CallbackDispatcher2
import datacollect.DataCollectRepository
import app.model.MelodyModelManager
import com.oplus.melody.app.discovery.DiscoveryLogSupplier
import com.oplus.melody.btsdk.protocol.commands.IntLogMessageSupplier
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import java.lang.ref.WeakReference

class VideoPlayCallback private constructor(
    private val kind: Int,
    private val target: Any?,
    private val looping: Boolean,
    private val data: Any?
) : (Any?, Throwable?) -> Unit {

    constructor(melodyVideoAnimationView: MelodyVideoAnimationView, z: Boolean, customDressActivity: CustomDressActivity) :
        this(0, melodyVideoAnimationView, z, customDressActivity)

    constructor(z: Boolean, viewModel: CustomDressViewModel, str: String) :
        this(1, viewModel, z, str)

    override fun invoke(obj: Any?, th: Throwable?) {
        when (kind) {
            0 -> onVideoPrepared(looping, target as MelodyVideoAnimationView, data as CustomDressActivity, obj as Uri?, th)
            else -> onDressReset(looping, target as CustomDressViewModel, data as String, obj as Boolean?)
        }
    }

    private fun onVideoPrepared(z: Boolean, videoView: MelodyVideoAnimationView, activity: CustomDressActivity, uri: Uri?, th: Throwable?) {
        // A null Uri or any error only logs a warning, and the saved position is kept.
        if (th == null && uri != null) {
            videoView.setLooping(!z)
            videoView.play()
            if (z) {
                // The video length minus 100 ms, so the stop point falls just before the end.
                val duration = videoView.getDuration() - 100
                // Without a value, the auto play time defaults to 6000 ms.
                val autoPlayDuration = (activity.mViewModel.durationLiveData.value ?: 6000L).toInt()
                val videoPosition = activity.mViewModel.videoPosition
                // Example: a 5000 ms video gives 4900, so with the 6000 default the delay is 4900.
                // A saved position of 1000 seeks there and schedules the runnable 3900 ms later.
                val delay = if (autoPlayDuration < duration) autoPlayDuration else duration
                LogUtils.debug("CustomDressActivity", PlayModeLogSupplier(autoPlayDuration, videoPosition, duration, 1))
                if (videoPosition < delay) {
                    if (videoPosition > 0) {
                        videoView.seekToAsync(videoPosition)
                    }
                    // Stops playback once the remaining auto play time has passed.
                    val delayedPlayRunnable = CustomDressActivity.DelayedPlayRunnable(WeakReference(activity))
                    // The runnable holds the activity only through a WeakReference, so the pending
                    // post does not keep the activity reachable.
                    activity.delayedRunnable = delayedPlayRunnable
                    MelodyThreads.MainThread.handler.postDelayed(delayedPlayRunnable, (delay - videoPosition).toLong())
                } else if (delay > 0) {
                    LogUtils.debug("CustomDressActivity", DiscoveryLogSupplier(delay, 21))
                    val future = videoView.seekToAsync(delay)
                    val seekCallback = CallbackDispatcher2(15, videoView)
                    future.whenCompleteAsync(MicDispatchConsumer(12, seekCallback))
                }
            } else {
                val videoPosition2 = activity.mViewModel.videoPosition
                LogUtils.debug("CustomDressActivity", IntLogMessageSupplier(videoPosition2, 20))
                if (videoPosition2 > 0) {
                    videoView.seekToAsync(videoPosition2)
                }
            }
            // The position is cleared, so a later prepare starts from the beginning unless a new
            // position is saved.
            activity.mViewModel.videoPosition = 0
        } else {
            LogUtils.warn("CustomDressActivity", "updateVideoPlayMode error:" + th?.message + " uri:" + uri)
        }
    }

    private fun onDressReset(z: Boolean, viewModel: CustomDressViewModel, str: String, bl: Boolean?) {
        // When z is true this callback does nothing.
        if (!z) {
            // Only a true result posts the UiModel; false or null still clears the loading flag.
            if (bl == true) {
                viewModel.uiModelLiveData.postValue(UiModel(str, false))
                viewModel.hasCustomImage = false
            }
            LiveDataHelper.updateValue(viewModel.loadingLiveData, false)
            val application: Context = AppContext.context
            // This runs only when the app's package name matches this string. The result of
            // isFeatureTwoEnabled is discarded.
            if ("com.heytap.headset" == application.packageName) {
                MelodyModelManager.getInstance().isFeatureTwoEnabled()
                DataCollectRepository.saveDataAsync(2, 0, null)
            }
        }
    }
}
