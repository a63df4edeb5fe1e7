/*
 * Routes a single-argument callback to one of several screen or preference handlers, chosen by the
 * caseIndex fixed at construction. The inherited receiver is the bound object a branch works on,
 * and it is cast to the class that branch expects. The input is cast to the state type that branch
 * consumes, so a mismatched pairing fails with ClassCastException at the cast. Most branches react
 * to device state by toggling preferences, showing or updating dialogs, or finishing the host
 * screen, and then return Unit; the branch for caseIndex 11 instead returns a lookup result.
 */
package app.melody.dispatch

import app.bluetooth.leaudio.LogMessageSupplier as LeAudioLogMessageSupplier
import app.detail2.AISummaryFragment
import app.detail2.DeviceConnectionInfo
import app.detail2.DispatchFunction
import app.events2.ActionConsumer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import longpressvolume.LongPressVolumeChildFragment
import app.adapter.MidEndView
import app.debug.messages.LogMessageSupplier
import app.detail.DialogClickHandler
import android.os.Handler
import android.text.TextUtils
import app.async.FeatureOptions
import app.async.MelodyThreads
import app.battery.BatteryInfoVO
import app.callback2.StatusMessageSupplier
import app.callbacks3.DialogMessageHelper
import app.callbacks3.MessageSupplier
import app.collectlogs.CollectLogsFragment
import app.devicecard3.ActionRunnable
import app.func.OneArgFunction
import app.logcollect.TransferState
import app.logging2.LogMessageSupplier2
import app.runtime.DispatchRunnable
import velrivio.EarphoneSnapshot
import earbuds.EarbudsUtils
import app.melody.mapper.EarphoneDtoMapper
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PreferenceStore
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.widget.MelodyBatteryViews
import java.lang.ref.WeakReference
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Passes arity, receiver, owner, name, signature and flags straight to FunctionReferenceImpl, so
 * the reference metadata is whatever the creator supplies; caseIndex is the only added state and
 * never changes after construction.
 */
class CallbackDispatcher(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    val caseIndex: Int
): FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), OneArgFunction {

    /**
     * Each branch reads only from receiver and input and caches nothing on this instance, so one
     * dispatcher can be invoked again each time a new state arrives.
     */
    override fun invoke(input: Any?): Any? {
        // caseIndex selects which bound callback this reference stands for
        when (caseIndex) {
            0 -> {
				val state = input as LongPressVolumeState
                val fragment = receiver as LongPressVolumeChildFragment
                LogUtil2.d("LongPressVolumeChildFragment", LogMessageSupplier(3, state))
                // Any connectionState other than 2 finishes the hosting activity instead of
                // updating the preferences.
                if (state.connectionState == 2) {
                    val enabled = state.status == 1
                    fragment.switchPreference?.isChecked = enabled
                    fragment.firstPreference?.isVisible = enabled
                    fragment.secondPreference?.isVisible = enabled
                    if (enabled) {
                        val viewModel = fragment.mVolumeViewModel
                        // The dialog opens only if ready is already true, and ready is set to true
                        // only further down, so the first connected state with status 1 does not
                        // open it while later ones do.
                        if (viewModel != null && viewModel.ready) {
                            // The dialog is built once and kept on the fragment; later calls only
                            // show it again.
                            if (fragment.dialog == null) {
                                val context = fragment.requireContext()
                                val builder = MidEndView(context, 2131886403)
                                builder.setTitle(2131822335)
                                builder.setMessage(2131822338)
                                builder.setPositiveButton(2131822137, DialogClickHandler(3))
                                // setCancelable(false) keeps back presses and outside taps from
                                // dismissing the dialog, so the positive button is the way to
                                // close it.
                                fragment.dialog = builder.setCancelable(false).create()
                            }
                            fragment.dialog?.show()
                        }
                    }
                    // Marks the view model ready on every connected state, whatever the status
                    // was.
                    val viewModel = fragment.mVolumeViewModel
                    if (viewModel != null) {
                        viewModel.ready = true
                    }
                } else {
                    fragment.requireActivity().finish()
                }
                return Unit
            }
			1 -> {
				val state = input as DeviceConnectionInfo
                val fragment = receiver as AISummaryFragment
                LogUtil2.d("AISummaryFragment", LeAudioLogMessageSupplier(12, state))
                fragment.mAISummarySwitchPreference.isEnabled = state.connected
                fragment.moreSettingPreference.isEnabled = state.connected
                if (state.connected) {
                    // supplyAsync without an executor runs the supplier on the common
                    // ForkJoinPool, and whenCompleteAsync then hands the outcome to the callback
                    // on the main executor, so the UI work happens on the main thread.
                    val future = CompletableFuture.supplyAsync(LogMessageSupplier2(3, fragment))
                    val callback = DispatchFunction(0, fragment, state)
                    future.whenCompleteAsync(ActionConsumer(8, callback), MelodyThreads.MainThread.mainExecutor)
                } else {
                    LogUtil2.w("AISummaryFragment", "onAISummaryStateChanged not connected")
                    // Only a screen opened from DetailMainFragment closes on disconnect; otherwise
                    // the disabled preferences stay on screen.
                    if (fragment.actionFrom == "DetailMainFragment") {
                        fragment.activity?.finish()
                    }
                }
                return Unit
            }
			2 -> {
				val state = input as EarphoneSnapshot
                val activity = receiver as ControlAutoVolumeActivity
                LogUtil2.d("VelriVioActivity", LogMessageSupplier2(11, state))
				// A connected state enables the switch and mirrors isVelriVioOn; a disconnected
				// one disables it and leaves its checked state untouched.
				if (state.isConnected) {
                    val velriVioSwitch = activity.velriVioSwitch
                    velriVioSwitch.setEnabled(true)
                    activity.velriVioSwitch.setChecked(state.isVelriVioOn)
                } else {
                    val velriVioSwitch = activity.velriVioSwitch
                    velriVioSwitch.setEnabled(false)
                }
                return Unit
            }
			3 -> {
				val value = (input as Number).toInt()
                val activity = receiver as PersonalDressActivity
                // Only the value 3 finishes the activity; every other number is ignored.
                if (value == 3) {
                    activity.finish()
                }
                return Unit
            }
			4 -> {
				val dataInfo = input as TransferState?
                val fragment = receiver as CollectLogsFragment
                var message: String?
                fragment.collectFuture?.cancel(true)
                // The pending collect future has already been cancelled at this point, so even a
                // null or mismatched update stops it.
                if (dataInfo == null) {
                    LogUtil2.w("CollectLogsFragment", "onUpdateCollectLogs, dataInfo is null")
                } else if (!TextUtils.equals(fragment.macAddress, dataInfo.address)) {
                    LogUtil2.i("CollectLogsFragment", "onUpdateCollectLogs addr not same, address: ${fragment.macAddress}, dataInfo.address: ${dataInfo.address}")
                } else if (dataInfo.status == 0) {
                    // Status 0 is the only value that keeps the progress dialog going; any other
                    // status goes to onCollectFailed with the text from getErrorMessage.
                    fragment.showCollectDialog(dataInfo.earSide)
                    fragment.lastUpdateTime = dataInfo.startTime
                    if (!dataInfo.isCollectFinish) {
						// A non-positive totalLength leaves no usable progress ratio, so the
						// dialog is dismissed instead.
						if (dataInfo.totalLength <= 0) {
                            LogUtil2.w("CollectLogsFragment", "onUpdateCollectLogs, totalLength is 0")
                            if (fragment.collectDialog != null) {
                                fragment.collectDialog!!.dismiss()
                            }
                        } else {
                            // Without a start time the elapsed-seconds text cannot be computed, so
                            // the update returns early and leaves the dialog opened by
                            // showCollectDialog unchanged.
                            if (dataInfo.startTime <= 0) {
                                LogUtil2.w("CollectLogsFragment", "onUpdateCollectLogs, startTime is 0")
                                return Unit
                            }
                            // Example: currentLength 50 and totalLength 200 give 0.25 × 100 = 25;
                            // a currentLength past totalLength would exceed 100, hence the clamp
                            // below.
                            var progress = ((dataInfo.currentLength.toFloat() / dataInfo.totalLength) * 100).toInt()
							if (progress > 100) {
                                progress = 100
                            }
                            val typeLabel = EarbudsUtils.getTypeLabel(dataInfo.earSide)
                            // Elapsed time uses integer division, so 4500 ms since startTime shows
                            // as 4.
                            message = "$typeLabel\n$progress%，" + fragment.getString(2131820889, (System.currentTimeMillis() - dataInfo.startTime) / 1000)
							// The new message is pushed only when loadingTracker is non-null.
							if (fragment.loadingTracker != null) {
                                DialogMessageHelper.setMessage(fragment.collectDialog, message)
                            }
                        }
                    } else {
                        // While isSwitching is set, the dialog stays open with a different
                        // message; otherwise completion is notified and the dialog is dismissed.
                        if (dataInfo.isSwitching) {
                            if (fragment.loadingTracker != null) {
                                message = fragment.getString(2131820887)
                                DialogMessageHelper.setMessage(fragment.collectDialog, message)
                            }
                        } else {
                            DeviceUtils.notifyFinished(fragment.activity)
                            if (fragment.collectDialog != null) {
                                fragment.collectDialog!!.dismiss()
                            }
                        }
                        // Both finished paths post the follow-up runnable to the main handler 300
                        // ms later.
                        MelodyThreads.MainThread.mainHandler.postDelayed(DispatchRunnable(25, fragment), 300L)
                    }
                } else {
                    LogUtil2.w("CollectLogsFragment", "onUpdateCollectLogs failed， ${dataInfo.status}")
                    val errorText = fragment.getErrorMessage(dataInfo.status)
                    // The first argument joins a fixed string with the error text; the second is a
                    // separate description carrying the same error text.
                    fragment.onCollectFailed(EarphoneDtoMapper.concat(fragment.getString(2131820886), errorText), "switch debug failed: $errorText")
                }
                return Unit
            }
			5 -> {
				val value = (input as Number).toInt()
                val activity = receiver as CarouselDressEditActivity
                // Same rule as case 3: only 3 finishes the activity.
                if (value == 3) {
                    activity.finish()
                }
                return Unit
            }
			7 -> {
				val visible = input as Boolean?
                val activity = receiver as CustomDressActivity
                // A null value leaves both images unchanged; true or false sets the same
                // visibility on both images.
                if (visible != null) {
                    activity.budsImg.visibility = if (visible) 0 else 4
                    activity.boxImg.visibility = if (visible) 0 else 4
                }
                return Unit
            }
			10 -> {
				val value = input as Int?
                val activity = receiver as CustomDressActivity
				if (value != null) {
                    // The handler is created lazily on the serial queue's looper and then reused
                    // for later values.
                    if (activity.handler == null) {
                        val looper = MelodyThreads.MainThread.serialQueue.looper
                        activity.handler = Handler(looper)
                    }
                    activity.handlerPending = true
					// Removing the previously posted task before posting a new one collapses rapid
					// updates into a single run 200 ms after the last value.
					val pendingTask = activity.handlerTask
                    if (pendingTask != null) {
                        val handler = activity.handler
                        handler?.removeCallbacks(pendingTask)
                    }
					// The task holds the activity only through a WeakReference, so the posted
					// callback does not keep a finished activity alive.
					val reference = WeakReference(activity)
					val intValue = value.toInt()
					val task = CustomDressActivity.HandlerTask(intValue, reference)
                    activity.handlerTask = task
                    val handler2 = activity.handler
                    handler2?.postDelayed(task, 200L)
                }
                return Unit
            }
			11 -> {
				// Returns the store's result for the key directly; this is the only branch whose
				// return value is not Unit.
				val key = input as String
                val store = receiver as PreferenceStore
                return store.getPreferences(key)
            }
			14 -> {
				val state = input as Int?
                val preference = receiver as OneSpaceHeaderPreference
                LogUtil2.d("OneSpaceHeaderPreference", StatusMessageSupplier(state, 13))
                // Null or any value other than 2 marks the preference as not loaded.
                preference.loaded = state != null && state == 2
                // Dimming applies only without spatializer support; with it, the alpha of
                // infoLayout is left as it is.
                if (!FeatureOptions.isSpatializerSupported()) {
                    val infoLayout = preference.infoLayout
                    infoLayout?.alpha = if (preference.loaded) 1.0f else 0.3f
                }
                return Unit
            }
			else -> {
				// This branch handles every caseIndex not listed above, not just 15.
				val batteryInfo = input as BatteryInfoVO
                val preference = receiver as OneSpaceHeaderPreference
                LogUtil2.i("OneSpaceHeaderPreference", "onEarphoneBatteryChange batteryInfoVO ${batteryInfo}")
                LogUtil2.d("OneSpaceHeaderPreference", MessageSupplier(batteryInfo, 1))
                // With spatializer support, battery data goes to statusInfoViews; otherwise it
                // goes to the battery views inflated from statusStub.
                if (FeatureOptions.isSpatializerSupported()) {
                    val statusViews = preference.statusInfoViews
                    if (statusViews != null) {
                        statusViews.updateBattery(preference.mOneSpaceVM.deviceAddress, batteryInfo)
                    }
                } else {
                    // The stub is inflated at most once and the result is stored for reuse; a null
                    // stub leaves batteryViews null, so no battery update happens.
                    if (preference.batteryViews == null) {
                        val stub = preference.statusStub
                        preference.batteryViews = stub?.inflate() as MelodyBatteryViews?
                    }
                    val batteryViews = preference.batteryViews
                    if (batteryViews != null) {
                        batteryViews.updateBattery(preference.mOneSpaceVM.deviceAddress, batteryInfo)
                    }
                    val tagsLayout = preference.tagsLayout
                    // Queues the follow-up runnable on tagsLayout's message queue rather than
                    // running it inline; nothing is posted when tagsLayout is null.
                    tagsLayout?.post(ActionRunnable(20, preference))
                }
                return Unit
            }
        }
    }
}
