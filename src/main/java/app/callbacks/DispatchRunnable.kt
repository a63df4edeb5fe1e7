/*
 * Runs one of several deferred actions picked by an integer selector, and each branch casts
 * target, argument and extra to its own types. Selector 0 stores battery info on a headset's
 * device info and broadcasts it. Selector 1 restores a noise-reduction card after a failed action.
 * Selector 2 expands a new view inside a container and hides its siblings once the expand
 * completes. Selector 10 runs a task and then completes a settable future, and selector 16 opens a
 * tutorial-guide route.
 */
package app.callbacks

import app.anim.AnimatorFuture
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import com.google.common.util.concurrent.SettableFuture
import androidx.media3.session.SessionResult
import app.device2.BtLog
import com.oplus.melody.btsdk.api.data.BatteryInfo
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.ToastUtils
import kotlin.jvm.internal.Ref
import app.callbacks2.ExpandAnimatorListener
import app.callbacks2.AbstractNoiseCard
import app.callbacks2.NoiseReductionChildModeManager
import app.featureinfo.TutorialGuideFunctionsFragment
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.base.RouteBuilder
import meltetec.AccountRepository
import router.Router
import java.util.concurrent.CancellationException

// The selector chooses which action run() performs with target, argument and extra.
class DispatchRunnable : Runnable {
    /**
     * The constructor sets all four fields once, and run() only reads them, so the same instance
     * does the same work each time it runs.
     */
    @JvmField val selector: Int
    @JvmField val argument: Any?
    @JvmField val target: Any?
    @JvmField val extra: Any?

    constructor(target: Any?, argument: Any?, extra: Any?, selector: Int) {
        this.selector = selector
        this.target = target
        this.argument = argument
        this.extra = extra
    }

    /**
     * A target, argument or extra of the wrong type throws ClassCastException at its cast, and a
     * selector with no branch returns without doing anything.
     */
    override fun run() {
        when (selector) {
            0 -> {
                val owner = target as HeadsetCoreService
                val address = argument as String?
                val info = owner.deviceInfoManager.getDeviceInfo(address)
                val batteryInfos = extra as List<*>?
                if (info != null) {
                    // The cast to List<BatteryInfo> is unchecked because generics are erased, so
                    // elements of another type fail only later, when they are read as BatteryInfo.
                    info.setBatteryInfo(batteryInfos as List<BatteryInfo>?)
                    // The log message is passed as a supplier object built from info and
                    // batteryInfos, not as a ready string.
                    BtLog.debug("HeadsetCoreService", TaggedSupplier(2, info, batteryInfos))
                    // The broadcast comes after setBatteryInfo, so receivers of the device info
                    // see the new battery values.
                    HeadsetCoreService.notifyReceiveData(BluetoothReceiveData(1048588, info))
                } else {
                    BtLog.warn("HeadsetCoreService", "MSG_RECEIVE_BATTERY_INFO deviceInfo is null")
                }
            }
            1 -> {
                val throwable = argument as Throwable
                val task = target as NoiseReductionChildModeManager
                val stage = task.callback
                // The card is set back to the current state on every failure, cancellation included.
                if (stage != null) {
                    (extra as AbstractNoiseCard).setData(stage)
                }
                // A cancellation arrives as the cause of throwable, so a cancelled action shows no
                // toast and logs no error, while every other failure does both.
                if (throwable.cause !is CancellationException) {
                    ToastUtils.show(task.context, 2131821879)
                    LogUtils.error("NoiseReductionChildModeManager", "onModeActionClick", throwable)
                }
            }
            2 -> {
                val task = target as NoiseReductionChildModeManager
                val token = argument as Ref.ObjectRef<*>
                val future = task.animFuture
                // Any expand still running is cancelled first so that two animations never drive
                // views at once, and the cancelled future then skips its cleanup.
                future?.cancel(true)
                // switchState stays 2 while this expand runs, and only a successful completion
                // below sets it back to 0.
                task.switchState.set(2)
                val holder = extra as ViewGroup

                val view = token.element!! as View
                view.measure(-1, -2)
                // The animated value runs from 0 to the height just measured; a view measuring 300
                // px goes from 0 to 300 over 417 ms.
                val animator = ValueAnimator.ofFloat(0f, view.measuredHeight.toFloat())
                animator.setDuration(417L)
                // This is cubic Bezier easing with control points (0.3, 0) and (0.1, 1): a slow
                // start, a fast middle and a long gentle settle.
                animator.interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1.0f)
                animator.addUpdateListener(ExpandAnimatorListener(0, view))
                // ExpandAnimatorListener completes this future; a completed expand leaves the new
                // view as the only shown child of holder.
                val completable = AnimatorFuture(animator)
                animator.addListener(ExpandAnimatorListener(view, completable, animator))
                animator.start()
                // The future and view are kept on task so that the next selector-2 run can cancel
                // this expand before it starts its own.
                task.animFuture = completable
                task.currentView = token.element as View
                completable.whenComplete { _, error ->
                    // A cancelled expand leaves the view to whoever cancelled it.
                    if (error == null) {
                        // Every child other than view is set to GONE (8), and view itself keeps
                        // its visibility.
                        for (i in 0 until holder.childCount) {
                            val child = holder.getChildAt(i)
                            if (child !== view) {
                                child.visibility = 8
                            }
                        }
                        // Height goes back to wrap_content (-2) and alpha to fully opaque,
                        // whatever values the animation left behind.
                        view.layoutParams?.height = -2
                        view.alpha = 1.0f
                        task.switchState.set(0)
                    }
                }
            }
            10 -> {
                // If future is already cancelled, task never runs and future is left as it is.
                val future = target as SettableFuture<Any?>
                val task = argument as Runnable
                val result = extra as SessionResult
                try {
                    // Any Throwable from the task or from future.set goes to future.setException
                    // instead of escaping run().
                    if (!future.isCancelled) {
                        // task runs before future.set, so waiters get result only after task has
                        // finished, and a throwing task means result is never set.
                        task.run()
                        future.set(result)
                    }
                } catch (th: Throwable) {
                    // Waiters see the exception from the task instead of a result.
                    future.setException(th)
                }
            }
            16 -> {
                // A null device makes this branch do nothing.
                val device = target as EarphoneDTO?
                if (device != null) {
                    val manager = AccountRepository.instance
                    val holder = argument as TutorialGuideFunctionsFragment
                    // Whatever isBindAccountSupported returns travels unchanged as the route_value
                    // extra of the intent.
                    manager.isBindAccountSupported(holder.mViewModel.packageName, device.productId, device.name, device.supportBindAccount).let { route ->
                        Router.getInstance()
                        val builder = RouteBuilder.create("/ui/tutorial_guide/multi_connect")
                        builder.addExtra("product_id", holder.mViewModel.language)
                        builder.addExtra("device_mac_info", holder.mViewModel.packageName)
                        builder.addExtra("device_name", holder.mViewModel.region)
                        builder.addExtra("product_color", holder.mViewModel.themeName)
                        builder.addExtra("resZipConfig", JsonUtils.toJson(holder.tutorialAdapter))
                        builder.intent.putExtra("route_value", route)
                        // Navigation starts from the FragmentActivity passed in as extra.
                        builder.navigate(extra as androidx.fragment.app.FragmentActivity)
                    }
                }
            }
        }
    }
}
