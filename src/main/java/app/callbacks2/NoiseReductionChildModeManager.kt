/*
 * Manages the child cards shown beneath noise-reduction modes. updateChildModes builds and caches
 * one card per list position, and switchChildView either swaps the container's visible child for
 * the selected card's view or hides it. applyChildMode sends a mode change to the earphone
 * repository and hands the result to NoiseTaskAction, or to ExceptionHandler on failure. The
 * atomic switchState is shared with the dispatcher and result callbacks, which reset it to 0.
 * switchChildView reads it to choose between immediate and deferred changes, and may cancel the
 * pending work held in delayHideTask and animFuture.
 */
package app.callbacks2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.anim.AnimatorFuture
import app.callbacks.DispatchRunnable
import app.debug.messages.EarphoneLogSupplier
import app.tasks.ViewTask
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class NoiseReductionChildModeManager(val context: Context, val viewModel: DetailMainViewModel) {
    /**
     * This is the container whose children are swapped; switchChildView does nothing while it is
     * null.
     */
    var childContainer: ViewGroup? = null
    var switchFuture: CompletableFuture<EarphoneAddressStatus>? = null
    var callback: NoiseReductionState? = null
    var animFuture: AnimatorFuture? = null
    var currentView: View? = null
    var delayHideTask: ViewTask? = null
    /**
     * This is read only when a card is created, so changing it later does not reach cards already
     * cached in childItems.
     */
    var childModeEnabled = false
    /**
     * Keyed by the mode's index in the list passed to updateChildModes, not by mode type; each
     * index gets a card at most once.
     */
    val childItems = HashMap<Int, AbstractNoiseCard>()
    @JvmField
    val switchState = AtomicInteger(0)

    fun updateChildModes(list: List<WhitelistConfigDTO.NoiseReductionMode>?, currentModeType: Int, noiseReductionVO: NoiseReductionState?) {
        if (AppContext.isEmpty(list)) {
            return
        }
        this.callback = noiseReductionVO
        // If several modes contain the current type, the last one wins. A value of -1 means none
        // matched, and no switch happens.
        var selectedIndex = -1
        var index = 0
        for (noiseReductionMode in list!!) {
            if (NoiseReductionUtils.containsModeType(noiseReductionMode, currentModeType)) {
                selectedIndex = index
            }
            if (!AppContext.isEmpty(noiseReductionMode.childrenMode) && !this.childItems.containsKey(index)) {
                var abstractNoiseCard: AbstractNoiseCard? = null
                when (noiseReductionMode.modeType) {
                    2 -> {
                        val childrenMode = noiseReductionMode.childrenMode
                        // Mode 2 gets a switch card only when one of its children has type 6; mode
                        // types other than 2, 5 and 10 get no card.
                        if (childrenMode?.any { it.modeType == 6 } == true) {
                            abstractNoiseCard = NoiseReductionSwitch(this.context, this.viewModel, noiseReductionMode, this.childModeEnabled)
                        }
                    }
                    5 -> {
                        // Because of the !!, a type-5 mode with a null noiseReductionVO throws
                        // here.
                        abstractNoiseCard = NoiseReductionPreferenceController(this.context, this.viewModel, noiseReductionMode, this.childModeEnabled, noiseReductionVO!!.supportStrongNoiseReductionRealTime())
                    }
                    10 -> {
                        abstractNoiseCard = NoiseCardImpl(this.context, this.viewModel, noiseReductionMode)
                    }
                }
                if (abstractNoiseCard != null) {
                    abstractNoiseCard.presenter = this
                    this.childItems[index] = abstractNoiseCard
                }
            }
            index++
        }
        if (selectedIndex != -1) {
            // childItems may hold no card for this index, in which case switchChildView receives
            // null and takes its hide path.
            switchChildView(this.childItems[selectedIndex], currentModeType, this.callback)
        }
    }

    fun applyChildMode(abstractNoiseCard: AbstractNoiseCard, noiseReductionMode: WhitelistConfigDTO.NoiseReductionMode?) {
        LogUtil2.debugLazy(TAG, EarphoneLogSupplier(11, noiseReductionMode))
        if (noiseReductionMode != null) {
            // Cancelling completes the previous future with a CancellationException, so its
            // thenAccept stage is skipped and only the latest request's result is applied.
            this.switchFuture?.cancel(true)
            val address = this.viewModel.macAddress
            val protocolIndex = noiseReductionMode.protocolIndex
            val completableFuture = EarphoneRepository2.getInstance().switchNoiseReductionMode(protocolIndex, address)
            this.switchFuture = completableFuture
            if (completableFuture != null) {
                val handler = NoiseTaskAction(this, noiseReductionMode, abstractNoiseCard, 0)
                val acceptFuture = completableFuture.thenAccept { handler(it) }
                // Failures of the switch itself, or of the thenAccept handler, reach
                // ExceptionHandler through this stage.
                acceptFuture?.exceptionally(ExceptionHandler(0, this, abstractNoiseCard) as java.util.function.Function<Throwable, Void?>)
            }
        }
    }

    fun switchChildView(abstractNoiseCard: AbstractNoiseCard?, modeType: Int?, noiseReductionVO: NoiseReductionState?) {
        val viewGroup = this.childContainer ?: return
        // The view is held in a Ref so that the posted hide task can reach the same view later.
        val objectRef = Ref.ObjectRef<View?>()
        val childCount = viewGroup.childCount
        var i = 0
        var visibleView: View?
        // Find the first visible child
        while (true) {
            if (i >= childCount) {
                visibleView = null
                break
            }
            visibleView = viewGroup.getChildAt(i)
            if (visibleView.visibility == View.VISIBLE) {
                break
            }
            i++
        }
        objectRef.element = visibleView
        val atomicInteger = this.switchState
        // A view is already showing and a card is chosen, so the view is replaced at once without
        // deferral.
        if (visibleView != null && abstractNoiseCard != null) {
            LogUtil2.debugLazy(TAG, DebugMessageSupplier(this, 0))
            val runnable = this.delayHideTask
            if (runnable != null) {
                // Removing the pending hide stops it from hiding the newly shown view later.
                objectRef.element?.removeCallbacks(runnable)
                this.delayHideTask = null
            }
            val createView = abstractNoiseCard.createView(viewGroup, modeType, noiseReductionVO)
            LogUtil2.debugLazy(TAG, AnimStateMessageSupplier(this, 0))
            val future = this.animFuture
            // A running animation is cancelled only when switchState is 1 or the card's view
            // differs from currentView.
            if (future != null && !future.isDone && (atomicInteger.get() == 1 || this.currentView != createView)) {
                this.animFuture?.cancel(true)
            }
            hideChildViews(viewGroup)
            // hideChildViews has made every child GONE; only createView is made visible again,
            // with both heights set back to wrap content.
            objectRef.element?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            createView?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            createView?.visibility = View.VISIBLE
            atomicInteger.set(0)
            viewGroup.requestLayout()
            return
        }
        if (visibleView == null && abstractNoiseCard != null) {
            LogUtil2.debugLazy(TAG, DebugMessageSupplier(this, 1))
            val newViewRef = Ref.ObjectRef<View?>()
            newViewRef.element = abstractNoiseCard.createView(viewGroup, modeType, noiseReductionVO)
            // When nothing is showing and the state is not 2, the view starts visible at alpha 0
            // and is handed to DispatchRunnable, posted on it. The method then returns without
            // resetting switchState.
            if (atomicInteger.get() != 2) {
                newViewRef.element?.visibility = View.VISIBLE
                newViewRef.element?.alpha = 0.0f
                newViewRef.element?.post(DispatchRunnable(this, newViewRef, viewGroup, 2))
                return
            }
            this.animFuture?.cancel(true)
            hideChildViews(viewGroup)
            newViewRef.element?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            newViewRef.element?.visibility = View.VISIBLE
            atomicInteger.set(0)
            return
        }
        // A view is showing but no card was chosen, so a hide is scheduled unless switchState is
        // 1. The task is kept in delayHideTask so a later switch can remove it.
        if (visibleView != null && abstractNoiseCard == null) {
            LogUtil2.debugLazy(TAG, AnimStateMessageSupplier(this, 1))
            if (atomicInteger.get() != 1) {
                val runnable2 = this.delayHideTask
                if (runnable2 != null) {
                    objectRef.element?.removeCallbacks(runnable2)
                }
                val hideTask = ViewTask(this, objectRef, viewGroup, 2)
                this.delayHideTask = hideTask
                objectRef.element?.post(hideTask)
            }
        }
    }

    companion object {
        private const val TAG = "NoiseReductionChildModeManager"

        @JvmStatic
        fun hideChildViews(viewGroup: ViewGroup) {
            val childCount = viewGroup.childCount
            for (i in 0 until childCount) {
                viewGroup.getChildAt(i).visibility = View.GONE
            }
        }
    }
}
