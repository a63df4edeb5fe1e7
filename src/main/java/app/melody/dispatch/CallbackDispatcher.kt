package app.melody.dispatch

import android.bluetooth.BluetoothAdapter
import android.os.Handler
import android.text.TextUtils
import android.widget.FrameLayout
import app.adapter.MidEndView
import app.async.FeatureOptions
import app.async.LogMessageSupplier2 as AsyncLogMessageSupplier2
import app.async.MelodyThreads
import app.battery.BatteryInfoVO
import app.bluetooth.leaudio.LogMessageSupplier as LeAudioLogMessageSupplier
import app.callback2.StatusMessageSupplier
import app.callbacks3.DialogMessageHelper
import app.callbacks3.MessageSupplier
import app.collectlogs.CollectLogsFragment
import app.debug.messages.LogMessageSupplier
import app.detail.DialogClickHandler
import app.detail2.AISummaryFragment
import app.detail2.DeviceConnectionInfo
import app.detail2.DispatchFunction
import app.devicecard3.ActionRunnable
import app.dress.create.DressDebugSupplier
import app.dress.create.DressImageCallback
import app.dress.create.DressImageFilesSupplier
import app.dress.create.UiModel
import app.dress.create.VideoPlayCallback
import app.events2.ActionConsumer
import app.firmware.upgrade.MessageSupplier as FirmwareMessageSupplier
import app.func.OneArgFunction
import app.hearing3.DialogHolder
import app.hearing3.EnhanceDataUtils
import app.logcollect.TransferState
import app.logging2.LogMessageSupplier2
import app.runtime.DispatchRunnable
import com.bumptech.glide.signature.ObjectKey
import app.video.ViewDispatchRunnable
import velrivio.EarphoneSnapshot
import com.bumptech.glide.Glide
import earbuds.EarbudsUtils
import app.melody.mapper.EarphoneDtoMapper
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PreferenceStore
import com.oplus.melody.diagnosis.manual.DispatchRunnable as ManualDispatchRunnable
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisCallbackConsumer
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.diagnosis.manual.volumecheck.LogLineSupplier as VolumeCheckLogMessageSupplier
import com.oplus.melody.model.repository.earphone.EarphoneLogMessageSupplier2
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceRepository
import com.oplus.melody.onespace.OneSpaceListFragment
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.autovolume.ControlAutoVolumeActivity
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.dress.custom.DressConstants
import com.oplus.melody.ui.widget.MelodyBatteryViews
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import java.lang.ref.WeakReference
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Each instance stands for one callback, chosen by caseIndex. The receiver and input are cast to
 * the types that branch expects, so a mismatched pair throws ClassCastException instead of being
 * ignored.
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
     * Every branch returns Unit except 11, which returns the store's preferences for the given
     * key.
     */
    override fun invoke(input: Any?): Any? {
        // caseIndex selects which bound callback this reference stands for
        when (caseIndex) {
            0 -> {
				val state = input as BondStateTask
                val fragment = receiver as ConnectStateTask
                LogUtil2.d("LongPressVolumeChildFragment", LogMessageSupplier(3, state))
                // Only a connection state of 2 keeps the screen open. Any other state finishes the
                // hosting activity.
                if (state.connectionState == 2) {
                    val enabled = state.status == 1
                    fragment.switchPreference?.isChecked = enabled
                    fragment.firstPreference?.isVisible = enabled
                    fragment.secondPreference?.isVisible = enabled
                    if (enabled) {
                        val viewModel = fragment.viewModel
                        // The dialog needs ready to be true, but ready is only set after this
                        // check. So the first connected event with a viewModel never shows the
                        // dialog; a later enabled event does.
                        if (viewModel != null && viewModel.ready) {
                            // The dialog is built once and cached on the fragment. Later events
                            // only show the same instance again.
                            if (fragment.dialog == null) {
                                val context = fragment.requireContext()
                                val builder = MidEndView(context, 2131886403)
                                builder.setTitle(2131822335)
                                builder.setMessage(2131822338)
                                builder.setPositiveButton(2131822137, DialogClickHandler(3))
                                fragment.dialog = builder.setCancelable(false).create()
                            }
                            fragment.dialog?.show()
                        }
                    }
                    // This runs on every connected event, whether or not the switch is enabled.
                    val viewModel = fragment.viewModel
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
                fragment.aiSummarySwitchPreference.isEnabled = state.connected
                fragment.moreSettingPreference.isEnabled = state.connected
                if (state.connected) {
                    // supplyAsync without an executor runs on ForkJoinPool.commonPool(). The
                    // completion is moved to the main executor so the callback can touch
                    // preferences.
                    val future = CompletableFuture.supplyAsync(LogMessageSupplier2(3, fragment))
                    val callback = DispatchFunction(0, fragment, state)
                    future.whenCompleteAsync(ActionConsumer(8, callback), MelodyThreads.MainThread.mainExecutor)
                } else {
                    LogUtil2.w("AISummaryFragment", "onAISummaryStateChanged not connected")
                    // Losing the connection closes the screen only when it was opened from
                    // "DetailMainFragment".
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
                // Only the value 3 closes this screen; other values are ignored.
                if (value == 3) {
                    activity.finish()
                }
                return Unit
            }
			4 -> {
				val dataInfo = input as TransferState?
                val fragment = receiver as CollectLogsFragment
                var message: String?
                fragment.pendingFuture?.cancel(true)
                if (dataInfo == null) {
                    LogUtil2.w("CollectLogsFragment", "onUpdateCollectLogs, dataInfo is null")
                } else if (!TextUtils.equals(fragment.address, dataInfo.address)) {
                    LogUtil2.i("CollectLogsFragment", "onUpdateCollectLogs addr not same, address: ${fragment.address}, dataInfo.address: ${dataInfo.address}")
                } else if (dataInfo.status == 0) {
                    fragment.setEarSide(dataInfo.earSide)
                    fragment.startTime = dataInfo.startTime
                    if (!dataInfo.isCollectFinish) {
						// A non-positive total would make the progress division meaningless, so
						// the dialog is dismissed instead.
						if (dataInfo.totalLength <= 0) {
                            LogUtil2.w("CollectLogsFragment", "onUpdateCollectLogs, totalLength is 0")
                            if (fragment.progressDialog != null) {
                                fragment.progressDialog!!.dismiss()
                            }
                        } else {
                            // Without a start time the elapsed seconds cannot be computed. The
                            // update is dropped and the message is left unchanged.
                            if (dataInfo.startTime <= 0) {
                                LogUtil2.w("CollectLogsFragment", "onUpdateCollectLogs, startTime is 0")
                                return Unit
                            }
                            // Float division avoids integer truncation to zero. For example, 512
                            // of 2048 bytes gives 25; 2100 of 2048 would give 102, which is
                            // clamped to 100.
                            var progress = ((dataInfo.currentLength.toFloat() / dataInfo.totalLength) * 100).toInt()
							if (progress > 100) {
                                progress = 100
                            }
                            val typeLabel = EarbudsUtils.getTypeLabel(dataInfo.earSide)
                            // Elapsed time is whole seconds from integer division. For example, 12
                            // 500 ms since startTime shows 12.
                            message = "$typeLabel\n$progress%，" + fragment.getString(2131820889, (System.currentTimeMillis() - dataInfo.startTime) / 1000)
							if (fragment.messageView != null) {
                                DialogMessageHelper.setMessage(fragment.progressDialog, message)
                            }
                        }
                    } else {
                        // A finished transfer that is still switching only updates the message.
                        // Otherwise the activity is notified and the dialog dismissed.
                        if (dataInfo.isSwitching) {
                            if (fragment.messageView != null) {
                                message = fragment.getString(2131820887)
                                DialogMessageHelper.setMessage(fragment.progressDialog, message)
                            }
                        } else {
                            DeviceUtils.notifyFinished(fragment.activity)
                            if (fragment.progressDialog != null) {
                                fragment.progressDialog!!.dismiss()
                            }
                        }
                        // The follow-up runs 300 ms later on the main handler in both finished
                        // cases.
                        MelodyThreads.MainThread.mainHandler.postDelayed(DispatchRunnable(25, fragment), 300L)
                    }
                } else {
                    LogUtil2.w("CollectLogsFragment", "onUpdateCollectLogs failed， ${dataInfo.status}")
                    val errorText = fragment.errorText(dataInfo.status)
                    fragment.showError(EarphoneDtoMapper.concat(fragment.getString(2131820886), errorText), "switch debug failed: $errorText")
                }
                return Unit
            }
			5 -> {
				val value = (input as Number).toInt()
                val activity = receiver as CarouselDressEditActivity
                if (value == 3) {
                    activity.finish()
                }
                return Unit
            }
			6 -> {
				val prompt = input as String?
                val activity = receiver as CustomDressActivity
                // A null or empty prompt falls back to the label followed by a space and the model
                // name.
                if (prompt != null) {
                    if (prompt != "") {
                        activity.modelPromptTv.text = prompt
                        return Unit
                    }
                }
                val promptView = activity.modelPromptTv
                val label = activity.getString(2131821821)
                val builder = StringBuilder()
                builder.append(label)
                val viewModel = activity.viewModel
                builder.append(" ${viewModel.modelName}")
                promptView.text = builder.toString()
                return Unit
            }
			7 -> {
				val visible = input as Boolean?
                val activity = receiver as CustomDressActivity
                if (visible != null) {
                    // 4 is INVISIBLE, so the images keep their layout space while hidden.
                    activity.budsImg.visibility = if (visible) 0 else 4
                    activity.boxImg.visibility = if (visible) 0 else 4
                }
                return Unit
            }
			8 -> {
				val value = (input as Number).toInt()
                val activity = receiver as CustomDressActivity
                LogUtil2.d("CustomDressActivity", EarphoneLogMessageSupplier2(value, 10))
                if (value == 3) {
                    activity.finish()
                }
                return Unit
            }
			9 -> {
				val dress = input as UiModel?
                val activity = receiver as CustomDressActivity
                LogUtil2.d("CustomDressActivity", VolumeCheckLogMessageSupplier(15, dress))
                if (dress != null) {
                    activity.limitLayout.visibility = 8
                    activity.modelBtnLayout.visibility = 0
                    activity.bottomBtnContainer.visibility = 0
                    // Image files are fetched on the common pool. Failures pass through
                    // exceptionally first, so the main-thread callback still runs.
                    CompletableFuture.supplyAsync(DressImageFilesSupplier(activity.viewModel, 1), ForkJoinPool.commonPool()).exceptionally(HearingEnhanceRepository(14))
                        .whenCompleteAsync(MicDispatchConsumer(11, DressImageCallback(activity, 1)), MelodyThreads.MainThread.mainExecutor)
                    val isEdit = dress.isEdit
                    val menuItem = activity.menuItem
                    if (menuItem != null) {
                        var visible = false
                        // The first menu item shows only outside edit mode and the second only in
                        // edit mode. Both also need at least two models.
                        if (!isEdit && activity.viewModel.modelCount >= 2) {
                            visible = true
                        }
                        menuItem.isVisible = visible
                    }
                    val menuItem2 = activity.menuItem1
                    if (menuItem2 != null) {
                        var visible = false
                        if (isEdit && activity.viewModel.modelCount >= 2) {
                            visible = true
                        }
                        menuItem2.isVisible = visible
                    }
                    activity.adjustContainer.visibility = 0
                    // Edit mode shows save and preview; otherwise apply and delete are shown (8 is
                    // GONE).
                    activity.saveBtn.visibility = if (isEdit) 0 else 8
                    activity.previewBtn.visibility = if (isEdit) 0 else 8
                    activity.applyBtn.visibility = if (isEdit) 8 else 0
                    activity.deleteBtn.visibility = if (isEdit) 8 else 0
                    // Apply is enabled only while the edited dress differs from the original by
                    // equals.
                    activity.applyBtn.isEnabled = activity.viewModel.editedDress != activity.viewModel.originalDress
                    // Only "video" and "image" types are handled. Anything else is logged as an
                    // error and leaves the views untouched.
                    val type = DressConstants.MimeTypeParser.getMainType(dress.mimeType)
                    if (type == "video") {
                        activity.imageResView.visibility = 8
                        activity.videoContainer.visibility = 0
                        // A queued video runnable is removed first so it cannot act on the view
                        // being replaced.
                        val runnable = activity.videoRunnable
                        if (runnable != null) {
                            val mainHandler = MelodyThreads.MainThread.mainHandler
                            mainHandler.removeCallbacks(runnable)
                        }
                        activity.selectedFile = activity.viewModel.cachedFile
                        val pendingFuture = activity.videoFuture
                        // An unfinished load for the previous view is cancelled so its result
                        // cannot complete after the new view starts.
                        if (pendingFuture != null) {
                            val isDone = pendingFuture.isDone
                            if (!isDone) {
                                pendingFuture.cancel(true)
                            }
                        }
                        LogUtil2.d("CustomDressActivity", FirmwareMessageSupplier(4, activity, pendingFuture, isEdit))
                        val oldView = activity.videoView
                        // The old view is stopped at once and handed to a runnable 300 ms later
                        // rather than being discarded immediately.
                        oldView?.stop(1)
                        if (oldView != null) {
                            oldView.postDelayed(ViewDispatchRunnable(14, activity, oldView), 300)
                        }
                        // A fresh view is created for every change and fills the container (-1 is
                        // MATCH_PARENT).
                        val videoView = MelodyVideoAnimationView(activity, null)
                        activity.videoView = videoView
                        videoView.setAutoCrop(true)
                        videoView.setHoldMode(true)
                        val newView = activity.videoView
                        newView?.layoutParams = FrameLayout.LayoutParams(-1, -1)
                        activity.videoContainer.addView(videoView)
                        // The returned future is kept so the next change can cancel it.
                        activity.videoFuture = videoView.load(activity.selectedFile)
                        val future = activity.videoFuture
                        future?.whenComplete(DiagnosisCallbackConsumer(15, VideoPlayCallback(videoView, isEdit, activity)))
                    } else if (type == "image") {
                        activity.videoContainer.visibility = 8
                        activity.imageResView.visibility = 0
                        val file = activity.viewModel.cachedFile
                        // With no cached file, nothing is loaded and the image view keeps its
                        // previous content.
                        if (file != null) {
                            if (dress.mimeType == "image/gif") {
                                val context = AppContext.context
                                // The request carries a key built from the file's modification
                                // time, so the same path with newer contents gives a different
                                // key.
                                val request = Glide.with(context).load(file).signature(ObjectKey(file.lastModified()))
                                val imageView = activity.imageResView
                                request.into(imageView)
                            } else {
                                LogUtil2.d("CustomDressActivity", DressDebugSupplier(activity, 2))
                                // A cached preview bitmap is shown directly. Otherwise the file is
                                // processed on the common pool to keep work off the main thread.
                                val bitmap = activity.viewModel.previewBitmap
                                if (bitmap != null) {
                                    val imageView = activity.imageResView
                                    imageView.setImageBitmap(bitmap)
                                } else {
                                    ForkJoinPool.commonPool().execute(ManualDispatchRunnable(8, activity, file))
                                }
                            }
                        }
                    } else {
                        LogUtil2.e("CustomDressActivity", "onDressDoChanged mimeType:${dress.mimeType} error")
                    }
                }
                return Unit
            }
			10 -> {
				val value = input as Int?
                val activity = receiver as CustomDressActivity
				if (value != null) {
                    // The handler is created lazily on the serial queue's looper, not the main
                    // looper.
                    if (activity.handler == null) {
                        val looper = MelodyThreads.MainThread.serialQueue.looper
                        activity.handler = Handler(looper)
                    }
                    activity.handlerPending = true
					// This debounces: a task still pending is removed before the new one is
					// posted. Several values within 200 ms leave only the last one to run.
					val pendingTask = activity.handlerTask
                    if (pendingTask != null) {
                        val handler = activity.handler
                        handler?.removeCallbacks(pendingTask)
                    }
					// The task holds the activity weakly so a pending post does not keep a
					// finished activity alive.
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
				val key = input as String
                val store = receiver as PreferenceStore
                return store.getPreferences(key)
            }
			12 -> {
				val result = input as EarScanResultDTO?
                val fragment = receiver as DialogHolder
                // A result is used only when both the unique id and the address match. Results
                // from another scan or device are dropped.
                if (result != null && result.getUniqueId() == fragment.expectedUniqueId && result.getAddress() == fragment.viewModel.productId) {
                    fragment.scanResult = result
                    LogUtil2.d("EarScanFragmentV2", AsyncLogMessageSupplier2(9, result))
                    val resultData = result.getResultData()
                    // Null or empty result data is treated as a failed scan and reported as -1.
                    if (resultData != null && resultData.isNotEmpty()) {
                        val levels = EnhanceDataUtils.dbLevels
                        result.getResultData()
                        fragment.showScanning(false)
                        fragment.scanTimer.cancel()
                        fragment.continueBtn.visibility = 0
                        fragment.scanTitle.setText(2131821140)
                        fragment.scanTips.setText(2131821141)
                        // Earphone state is observed only for a well-formed Bluetooth address. The
                        // LiveData is fetched once and then reused.
                        if (BluetoothAdapter.checkBluetoothAddress(fragment.viewModel.productId)) {
                            if (fragment.talbeRixLiveData == null) {
                                fragment.talbeRixLiveData = fragment.viewModel.getTalbeRix(fragment.viewModel.productId)
                            }
                            val liveData = fragment.talbeRixLiveData!!
                            liveData.observe(fragment, fragment.observer)
                        }
                    } else {
                        LogUtil2.v("EarScanFragmentV2", "onEarScanResult called, resultData is empty...")
                        fragment.handleResult(-1)
                    }
                }
                return Unit
            }
			13 -> {
				val config = input as WhitelistConfigDTO?
                val fragment = receiver as OneSpaceListFragment
                if (config != null) {
                    val noiseReductionMode = config.function?.noiseReductionMode
                    // A null mode list leaves everything unchanged, including the stored flag.
                    if (noiseReductionMode != null) {
                        if (noiseReductionMode.isNotEmpty()) {
                            LogUtil2.v("OneSpaceListFragment", "checkShowNoiseCardItem set visible true!")
                            fragment.noiseSwitchCategory?.let {
                                it.isVisible = true
                            }
                            if (FeatureOptions.isSpatializerSupported()) {
                                val switchPreference = fragment.noiseSwitchPreference
                                if (switchPreference != null) {
                                    switchPreference.isVisible = true
                                }
                                val category = fragment.moreSettingCategory
                                if (category != null) {
                                    category.m(0)
                                }
                            }
                        } else if (FeatureOptions.isSpatializerSupported()) {
                            val category = fragment.moreSettingCategory
                            if (category != null) {
                                category.m(2)
                            }
                        }
                        // The visibility that is read depends on the same flag: the switch
                        // preference when the spatializer is supported, otherwise the category.
                        val supported = FeatureOptions.isSpatializerSupported()
					    val isVisible: Boolean?
                        if (supported) {
                            val switchPreference = fragment.noiseSwitchPreference
                            isVisible = switchPreference?.let {
                                it.isVisible
                            }
                        } else {
                            val switchCategory = fragment.noiseSwitchCategory
                            isVisible = switchCategory?.let {
                                it.isVisible
                            }
                        }
                        // The flag is written only when it changes. A null visibility is stored as
                        // false.
                        if (fragment.noiseSwitchEnabled != isVisible) {
                            val key = MelodyAlivePreferencesHelper.buildKey(17, fragment.deviceMacAddress)
                            val editor = MelodyAlivePreferencesHelper.getPreferences().edit()
                            editor.putBoolean(key, isVisible == true)
                            editor.apply()
                        }
                        if (FeatureOptions.isSpatializerSupported()) {
                            fragment.checkShowNoiseMenuItem(noiseReductionMode, true)
                        }
                    }
                }
                return Unit
            }
			14 -> {
				val state = input as Int?
                val preference = receiver as OneSpaceHeaderPreference
                LogUtil2.d("OneSpaceHeaderPreference", StatusMessageSupplier(state, 13))
                // Only state 2 counts as loaded; null or any other value does not.
                preference.loaded = state != null && state == 2
                if (!FeatureOptions.isSpatializerSupported()) {
                    val infoLayout = preference.infoLayout
                    // Without spatializer support the info block is dimmed to 30% alpha until
                    // loaded.
                    infoLayout?.alpha = if (preference.loaded) 1.0f else 0.3f
                }
                return Unit
            }
			else -> {
				// This branch handles every caseIndex outside 0 to 14, not just 15.
				val batteryInfo = input as BatteryInfoVO
                val preference = receiver as OneSpaceHeaderPreference
                LogUtil2.i("OneSpaceHeaderPreference", "onEarphoneBatteryChange batteryInfoVO ${batteryInfo}")
                LogUtil2.d("OneSpaceHeaderPreference", MessageSupplier(batteryInfo, 1))
                if (FeatureOptions.isSpatializerSupported()) {
                    val statusViews = preference.statusInfoViews
                    if (statusViews != null) {
                        statusViews.updateBattery(preference.getOneSpaceVM().address, batteryInfo)
                    }
                } else {
                    // The battery views are inflated from the stub on the first event and reused
                    // afterwards. A missing stub leaves them null, so no battery update happens.
                    if (preference.batteryViews == null) {
                        val stub = preference.statusStub
                        preference.batteryViews = stub?.inflate() as MelodyBatteryViews?
                    }
                    val batteryViews = preference.batteryViews
                    if (batteryViews != null) {
                        batteryViews.updateBattery(preference.getOneSpaceVM().address, batteryInfo)
                    }
                    val tagsLayout = preference.tagsLayout
                    tagsLayout?.post(ActionRunnable(20, preference))
                }
                return Unit
            }
        }
    }
}
