/*
 * Runs one of many deferred tasks, chosen by the integer kind, against an untyped target that each
 * branch casts to the type it needs. Nothing happens until run is called, and the work then runs
 * on the calling thread. Because the branch decides the cast, a kind paired with a target of
 * another type fails with a ClassCastException when run. The branches cover device storage, a
 * mic-state broadcast, Bluetooth bond start-up, noise-mode switching, tooltips, guide navigation,
 * an account token lookup and a keep-screen-on flag. Any kind not listed falls to an expand
 * animation on a View.
 */
package app.debug.messages

import account.AccountSdkAgent
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.bluetooth.BluetoothDevice
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.PathInterpolator
import androidx.fragment.app.Fragment
import app.async.MelodyThreads
import guide.GuideUtils
import app.bind.BindResult
import app.bluetooth.ActionConsumer
import app.bluetooth.leaudio.LogMessageSupplier as LeAudioLogSupplier
import app.bluetooth2.BondLogSupplier
import app.callbacks2.FallbackFunction
import app.detail.DetailMainFragment
import app.device.sync.TriangleUtils
import app.device.sync.TriangleUtils as SyncExecutor
import app.events2.AccessibilitySummaryHelper
import app.tasks.ListStatusMessage
import app.firmware.upgrade.ExpandAnimatorListener
import app.firmware.upgrade.FirmwareUpgradeFragment
import app.func.ZeroArgFunction
import app.guide.ControlGuideFinishFragment
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import app.guide.EarDetectFragment
import app.device2.BtLog
import app.control.ExternalLinkClickListener
import app.action.DialogClickListener
import scan.logs.ScanCallback
import app.soundcategory.SoundItemAdapter
import app.noise.init.SupportUtils
import app.callbacks3.AnchorTooltip
import app.featureinfo.TutorialGuideUtils
import app.widget.HeightUpdateListener
import app.callbacks2.NoiseSelectCard
import meltetec.MelteTecTask
import meltetec.DeviceCache
import meltetec.DeviceRemovalTask
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyPreferenceUtils
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.ConnectedDeviceEncryptDao
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.control.guide.GuideEarDetectActivity
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import java.util.concurrent.CompletableFuture

/**
 * Runs the deferred action selected by [kind] against [target].
 */
class ActionRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        // Kinds with no branch here, such as 0, 1, 2, 6, 13, 14, 19, 20, 22 and 26, all reach the
        // else branch, which casts the target to View.
        when (kind) {
            // Stores the connected-device record through the encrypted DAO singleton.
            3 -> ConnectedDeviceEncryptDao.getInstance().saveDevice(target as ConnectedDevice)
            // Always reports BIND_SERVICE_SUCCESS to the helper's callback; this branch checks no
            // bind outcome itself.
            4 -> (target as AccessibilitySummaryHelper).onBindResult.invoke(
                BindResult.BIND_SERVICE_SUCCESS
            )
            5 -> {
                val dto = target as EarphoneDTO
                try {
                    // setPackage limits delivery of this broadcast to one named external package,
                    // so other apps do not receive it.
                    val broadcastIntent = Intent("custom.bluetooth.headset.ACTION_MIC_MUTE_STATE_CHANGE")
                    broadcastIntent.setPackage("com.tencent.wemeet.app")
                    // The extras identify the sending package, the phone manufacturer and the
                    // earphone name taken from the DTO.
                    broadcastIntent.putExtra("SENDER_PACKAGE", AppContext.context.packageName)
                    broadcastIntent.putExtra("VENDOR_NAME", Build.MANUFACTURER)
                    broadcastIntent.putExtra("PRODUCT_NAME", dto.getName())
                    AppContext.context.sendBroadcast(broadcastIntent)
                    LogUtil2.info(
                        "MeetingMicController",
                        "sentMicChangedBroadcast ok, MANUFACTURER: " + Build.MANUFACTURER + ", name: " + dto.getName()
                    )
                } catch (throwable: Throwable) {
                    // Failures inside the try are logged and swallowed; the cast to EarphoneDTO
                    // sits outside it, so a wrong target type still throws.
                    LogUtil2.error(
                        "MeetingMicController",
                        "sentMicChangedBroadcast, MANUFACTURER: " + Build.MANUFACTURER + ", name: " + dto.getName() + ", error:",
                        throwable
                    )
                }
            }
            7 -> {
                val executor = target as TriangleUtils
                LogUtil2.debug("SyncExecutor", "syncHostTriangleVersionInfo")
                // The version query completes asynchronously; ActionConsumer(4, executor) receives
                // the result and FallbackFunction(4) is attached to handle an exceptional
                // completion.
                TriangleUtils.getDeviceAgent().queryVersionInfo()
                    .thenAccept(ActionConsumer(4, executor))
                    .exceptionally(FallbackFunction(4))
            }
            // Hands the item to its static device-list refresh.
            8 -> MultiDevicesManagerItem.updateDeviceList(target as MultiDevicesManagerItem)
            9 -> {
                // A scan result is acted on only while a timeout task is still registered for its
                // address; otherwise the scan may be stopped and the branch returns.
                val scanTimeoutTasks = DeviceCache.scanTimeoutTasks
                val bluetoothDevice = target as BluetoothDevice
                if (!scanTimeoutTasks.containsKey(bluetoothDevice.address)) {
                    DeviceCache.stopScanIfNeeded("onBleScanResult")
                    return
                }
                val handler = MelodyThreads.MainThread.mainHandler
                // The timeout is cancelled and its entry removed before stopping the scan, so the
                // timeout cannot fire for a device that has been found.
                val timeoutTask = scanTimeoutTasks[bluetoothDevice.address] as Runnable
                handler.removeCallbacks(timeoutTask)
                scanTimeoutTasks.remove(bluetoothDevice.address)
                DeviceCache.stopScanIfNeeded("onBleScanResult")
                val bondTasks = DeviceCache.bondTasks
                // At most one bond task per address: a new MelteTecTask is started, given a
                // removal callback for this device and stored only when none exists; a repeated
                // result only logs.
                if (bondTasks[bluetoothDevice.address] == null) {
                    val address = bluetoothDevice.address
                    val bondDevice = MelteTecTask(bluetoothDevice.address)
                    bondDevice.start()
                    bondDevice.callback = DeviceRemovalTask(0, bluetoothDevice)
                    bondTasks[address] = bondDevice
                } else {
                    LogUtil2.debugLazy("AutoBTBondHelper", BondLogSupplier(1, bluetoothDevice))
                }
            }
            10 -> {
                val noiseSelectCard = target as NoiseSelectCard
                // The busy flag is cleared first; a switch requested while busy is applied now,
                // the card is marked busy again and switchRunnable is scheduled 1000 ms later.
                noiseSelectCard.isSwitching = false
                if (noiseSelectCard.pendingSwitch) {
                    noiseSelectCard.setNoiseMode()
                    noiseSelectCard.isSwitching = true
                    val handler = noiseSelectCard.getHandler()
                    // If getHandler returns null, no follow-up is scheduled, but isSwitching stays
                    // true.
                    handler?.postDelayed(
                        noiseSelectCard.switchRunnable,
                        1000L
                    )
                }
                // Cleared in every case so a request that was consumed or never made is not
                // replayed.
                noiseSelectCard.pendingSwitch = false
            }
            11 -> {
                val item = (target as NoiseReductionItem.ModeActionHandler).outer
                // The tip is dismissed only when it exists and is showing; its dismiss callback is
                // then cleared and adaptive_noise_tips_showed is stored as true.
                if (NoiseReductionItem.getAdaptiveTips(item) != null) {
                    if (NoiseReductionItem.getAdaptiveTips(item).isShowing) {
                        NoiseReductionItem.getAdaptiveTips(item).dismiss()
                        NoiseReductionItem.getAdaptiveTips(item).dismissCallback = null
                        MelodyPreferenceUtils.getPreferences(item.context).edit()
                            .putBoolean("adaptive_noise_tips_showed", true).apply()
                    }
                }
            }
            12 -> {
                val anchorTooltip = target as AnchorTooltip
                // Runs once per shown state: the flag is cleared, and the tooltip is shown again
                // at its anchor only if the anchor is still visible.
                if (anchorTooltip.tooltipShown) {
                    anchorTooltip.tooltipShown = false
                    val anchorVisible = anchorTooltip.isAnchorVisible()
                    LogUtil2.debugLazy("MelodyCOUIToolTips", BooleanLogSupplier(14, anchorVisible))
                    if (anchorVisible) {
                        anchorTooltip.showAt(anchorTooltip.anchorView)
                    }
                }
            }
            15 -> {
                val controlGuideFinishFragment = target as ControlGuideFinishFragment
                // Collects the tutorial features this product, device name and address support.
                val features = TutorialGuideUtils.getSupportedFeatures(
                    controlGuideFinishFragment.productId,
                    controlGuideFinishFragment.deviceName,
                    controlGuideFinishFragment.address
                )
                LogUtil2.debugLazy(controlGuideFinishFragment.logTag, ListStatusMessage(features, 5))
                // Navigation happens only when at least one feature is supported and the fragment
                // still has an activity; the feature list travels as the route_value string-array
                // extra.
                if (!features.isEmpty()) {
                    val activity = controlGuideFinishFragment.activity
                    val address = controlGuideFinishFragment.address
                    val productId = controlGuideFinishFragment.productId
                    val deviceName = controlGuideFinishFragment.deviceName
                    val colorId = controlGuideFinishFragment.colorId
                    if (activity != null) {
                        SupportUtils.getInstance()
                        val routeBuilder = RouteBuilder.create(
                            "/ui/tutorial_guide/functions"
                        )
                        routeBuilder.withString("device_mac_info", address)
                        routeBuilder.withString("product_id", productId)
                        routeBuilder.withString("device_name", deviceName)
                        routeBuilder.withString("product_color", colorId)
                        routeBuilder.withString(
                            "route_from",
                            controlGuideFinishFragment.logTag
                        )
                        routeBuilder.intent.putStringArrayListExtra(
                            "route_value",
                            features
                        )
                        routeBuilder.start(activity)
                    }
                }
            }
            16 -> {
                val controlGuideFragment = target as ControlGuideFragment
                // The fragment is told the guide finished before its host activity, if any, is
                // finished.
                controlGuideFragment.onGuideFinished()
                val activity = controlGuideFragment.activity
                activity?.finish()
            }
            17 -> {
                val guideEarDetectActivity = target as GuideEarDetectActivity
                LogUtil2.debug(guideEarDetectActivity.logTag, "mShowLoadingRunnable run")
                // Shows the loading dialog on the activity.
                guideEarDetectActivity.getLoadingDialog().show()
            }
            18 -> {
                val earDetectFragment = target as EarDetectFragment
                AppContext.showToast(
                    earDetectFragment.activity,
                    earDetectFragment.getString(R.string.ear_detect_debug_toast)
                )
            }
            21 -> (target as COUICardListSelectedItemLayout).startAppearAnimation()
            23 -> {
                val detailMainFragment = target as DetailMainFragment
                // The entrance runnable is posted 500 ms later only for a non-empty address for
                // which the auto-switch prompt will be shown.
                if (!TextUtils.isEmpty(detailMainFragment.address) && GuideUtils.willShowTurnAutoSwitchOn(
                        detailMainFragment.address
                    )
                ) {
                    MelodyThreads.MainThread.handler
                        .postDelayed(detailMainFragment.showEntranceRunnable, 500L)
                }
            }
            24 -> {
                AccountSdkAgent.getService()
                val accountToken: AcApiResponse<AcAccountToken> =
                    AcAccountManager.getClient("ACCOUNT_APP_ID").getAccountToken()
                // Success needs both the success flag and non-null data; the future then completes
                // with the access token, which may itself be null.
                val success = accountToken.isSuccess && accountToken.data != null
                @Suppress("UNCHECKED_CAST")
                val it = target as CompletableFuture<String?>
                if (success) {
                    val data: AcAccountToken? = accountToken.data
                    it.complete(data?.accessToken)
                    LogUtil2.debugLazy("AccountSdkAgent", LeAudioLogSupplier(2, accountToken))
                } else {
                    // On failure the future still completes normally with the empty-string result,
                    // so callers must tell failure apart by the value.
                    it.complete("")
                    LogUtil2.warn("AccountSdkAgent", "getAccountToken fail")
                }
            }
            25 -> {
                val soundItemAdapter = target as SoundItemAdapter
                soundItemAdapter.refresh()
            }
            27 -> (target as ZeroArgFunction).invoke()
            28 -> {
                val firmwareUpgradeFragment: Fragment = target as FirmwareUpgradeFragment
                try {
                    val activity = firmwareUpgradeFragment.activity
                    if (activity != null) {
                        val window = activity.window
                        if (window != null) {
                            // Adds FLAG_KEEP_SCREEN_ON to the host window; a fragment without an
                            // activity or window does nothing, and any exception is logged.
                            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        }
                    }
                } catch (e: Exception) {
                    LogUtil2.error("FirmwareUpgradeFragment", "addKeepScreenOnFlag", e)
                }
            }
            else -> {
                val view = target as View
                // Height animates from 0 to the view's current height over 400 ms, and
                // HeightUpdateListener applies each value; alpha fades from 0 to 1 with a 200 ms
                // delay and 200 ms duration, so both end at 400 ms.
                val heightAnimator = ValueAnimator.ofFloat(0f, view.height.toFloat())
                heightAnimator.duration = 400L
                heightAnimator.interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
                heightAnimator.addUpdateListener(HeightUpdateListener(2, view))
                val alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)
                alphaAnimator.duration = 200L
                alphaAnimator.startDelay = 200L
                alphaAnimator.interpolator = PathInterpolator(0.17f, 0.17f, 0.83f, 0.83f)
                val animatorSet = AnimatorSet()
                // ExpandAnimatorListener follows only the height animator, not the whole set.
                heightAnimator.addListener(ExpandAnimatorListener(view))
                animatorSet.playTogether(heightAnimator, alphaAnimator)
                animatorSet.start()
            }
        }
    }
}
