/*
 * Implements one java.util.function.Function whose behaviour is picked by the integer tag fixed at
 * construction, so a single class serves as many small callbacks. apply casts its untyped input to
 * whatever the chosen branch expects, then passes it through, unwraps it, reads a field from it,
 * parses it or logs it. Some branches build new objects instead, such as a fresh LiveData or a
 * future completed later on a scheduler thread. No state is kept between calls beyond the
 * immutable tag.
 */
package app.callbacks

import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.ai.helpers.AiSummaryUtils
import app.ai.helpers.ZipConfigUtils
import app.async.ErrorFactory
import app.async.MelodyThreads
import com.oplus.melody.model.repository.zenmode.ResourceConfig
import app.events2.LatestValueLiveData
import dispatch.DispatchTask
import app.sections.SectionEntry
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.control.EarControlState
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.function.Function

// Shared Function implementation; [tag] selects which conversion is applied.
class TaggedFunction(val tag: Int) : Function<Any?, Any?> {

    /**
     * The when is an expression, so each branch's last value is what apply returns; branches that
     * only log end in null or -1 so that the caller still receives a fallback value.
     */
    override fun apply(input: Any?): Any? = when (tag) {

        1 -> {
            // Tags 1 to 6, 13 and 19 return the input unchanged, but the non-null String cast
            // means a null input throws instead of being returned.
            input as String
        }
        2 -> {
            input as String
        }
        3 -> {
            input as String
        }
        4 -> {
            input as String
        }
        5 -> {
            input as String
        }
        6 -> {
            input as String
        }
        7 -> {
            // join blocks the calling thread until the future finishes, and rethrows any failure
            // wrapped in CompletionException.
            input!!.let { (it as CompletableFuture<*>).join() as Drawable? }
        }
        8 -> {
            LogUtil2.error(
                "MelodyVideoAnimationView",
                "tryPrepare failure",
                input as Throwable?
            )
            null
        }
        9 -> {
            input!!.let { (it as SectionEntry).value }
        }
        10 -> {
            // The incoming action is changed in place, its group set to 2, and the same instance
            // is returned.
            input!!.let { (it as EarControlState.ControlAction).also { action -> action.group = 2 } }
        }
        11 -> {
            AiSummaryUtils.isAiAuthorized(input as FragmentActivity)
        }
        12 -> {
            input!!.let { (it as WhitelistContentDO).txMusicCollectUrl }
        }
        13 -> {
            input as String
        }
        // After logging, -1 is returned so the chain continues with a sentinel value instead of
        // the error.
        14 -> {
            LogUtil2.error(
                "EarDetectViewModel",
                "requestControlSource apply: ",
                input as Throwable?
            )
            -1
        }
        15 -> {
            val error = input as Throwable?
            LogUtil2.error(
                "GuideEarDetectFragment",
                "enter control guide mode",
                error
            )
            null
        }
        16 -> {
            val error = input as Throwable?
            LogUtil2.error(
                "GuideEntranceFragment",
                "setObveToSwitchStatus",
                error
            )
            null
        }
        18 -> {
            // Unlike the other String branches, this cast accepts null and returns it.
            input as String?
        }
        19 -> {
            input as String
        }
        // Tags 20 and 21 read the "value" entry of a Bundle; a missing key gives null, while an
        // entry that is not a File fails the cast.
        20 -> {
            (input as Bundle).getSerializable("value") as File?
        }
        21 -> {
            (input as Bundle).getSerializable("value") as File?
        }
        22 -> {
            // Each call creates a new instance, so separate applies never share one LiveData.
            LatestValueLiveData<Any?>()
        }
        23 -> {
            // parseBoolean gives true only for "true" in any letter case; null and every other
            // string give false.
            java.lang.Boolean.parseBoolean(input as String?)
        }
        24 -> {
            java.lang.Boolean.parseBoolean(input as String?)
        }
        25 -> {
            // Completed by the scheduled task after a two second delay.
            val future = CompletableFuture<Any?>()
            // Both the future and the file go to the task, so the file is examined on the
            // scheduler thread, not inside apply, which returns the pending future straight away.
            MelodyThreads.SchedulerHolder.scheduler.schedule(
                DispatchTask(14, future, input as File?),
                2L,
                TimeUnit.SECONDS
            )
            future
        }
        26 -> {
            val file = input as File?
            if (file == null || !file.isDirectory) {
                // Null and non-directory inputs throw before parsing, so parseConfig is only
                // reached with an existing directory.
                throw ErrorFactory.create(0, "Unknown file $file")
            }
            ZipConfigUtils.parseConfig(file, ResourceConfig::class.java) as ResourceConfig?
        }
        27 -> {
            SpatialAudioItem.resolveFromList(input as List<*>?)
        }
        28 -> {
            LatestValueLiveData<Any?>()
        }
        else -> {
            // Any tag not listed ends up here.
            val error = input as Throwable?
            LogUtil2.error(
                "VelriVioActivity",
                "set auto volume mode",
                error
            )
            null
        }
    }
}
