package app.devicecard5

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.viewpager2.widget.ViewPager2
import app.ai.helpers.DeviceResUtils
import app.async.LiveDataHelper
import app.async.MelodyThreads
import meltetec.AutoSwitchLinkRepository
import app.bluetooth.BluetoothController
import app.bluetooth.leaudio.CapsuleVideoConsumer
import app.bluetooth7.GoldHearingRouter
import app.cardclient.SafeRunner
import carousel.dress.ui.CarouselLambda
import carousel.dress.ui.ResultMapper
import app.detection.DiagnosisCallback
import app.detection.EarDetection
import app.device3.MiniDeviceFragment
import app.data.model.DiagnosisIds
import app.dress.SwitchedUiCallback
import app.hearing3.DetectionTimeoutTask
import app.hearing3.EarScanFilterDataSupplier
import app.hearing3.GoldHearingDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment
import app.hearinglog.HearingLogMessage
import app.media.MediaRunner
import app.minidevice.MiniDeviceLogMessage
import app.multidevice.MultiDeviceFragment
import app.registry.Registry
import voiceassist.VoiceAssistConsumer
import com.oplus.melody.app.discovery.ConcatLogs
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.miniapp.MelodyMiniAppActivity
import com.oplus.melody.miniapp.MiniStatementActivity
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceFunction
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.onespace.OneSpaceListFragment
import com.oplus.melody.onespace.items.BaseOneSpacePreference
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.service.ZenModePlayJumpActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView
import com.oplus.melody.ui.component.tutorialguide.AuditionPreviewView

/**
 * Runs one of several tasks chosen by tag. The payload must be the type that branch casts it to,
 * or run() throws ClassCastException. The secondary constructor always uses tag 13. Tags 0 to 20
 * have their own branches, and any other tag finishes a MiniStatementActivity.
 */
class TaskRunnable
/**
 * 构造函数
 *
 * @param tag     标签
 * @param payload 数据
 */
(// 标签
    val tag: Int,
    // 数据
    val payload: Any?
) : Runnable {

    /**
     * 构造函数，用于 CardClientFacade 的任务
     *
     * @param action 要执行的操作
     */
    constructor(action: () -> Unit) : this(13, action)

    /** 执行逻辑  */
    override fun run() {
        when (tag) {
            0 -> {
                val deviceCardManager = payload as DeviceCardManager
                val cardMap = deviceCardManager.cards
                val size = cardMap.size
                // Logs before the empty check, so an empty card map is still recorded.
                LogUtil2.debugLazy(LogMessageSupplier2(size, 20)) // 記錄日誌
                if (size == 0) {
                    return  // 如果沒有卡片信息，直接返回
                }
                // Both requests are asynchronous, so the loop does not wait for them. Results are
                // applied on the main serial queue, and failures go to the exceptionally handlers
                // instead of being thrown here.
                for (card in cardMap.values) {
                    // Only cards that have no box image URI request one. A card that already has
                    // one is skipped, so running this again does not fetch it again.
                    if (card != null && TextUtils.isEmpty(
                            card.boxImageUri
                        )
                    ) {
                        DeviceResUtils.requestBoxImage(
                            card.getColorId(),
                            card.address,
                            card.productId
                        ) // 請求充電盒圖像
                            .thenAcceptAsync(VoiceAssistConsumer(2, deviceCardManager, card), MelodyThreads.MainThread.serialQueue) // 異步執行
                            .exceptionally(HearingEnhanceFunction(21)) // 異常處理
                    }
                    // This check is independent of the box image, so one card can start both
                    // requests.
                    if (card != null && TextUtils.isEmpty(
                            card.capsuleVideoUri
                        )
                    ) {
                        DeviceResUtils.requestCapsuleVideo(
                            card.getColorId(),
                            card.address,
                            card.productId
                        ) // 請求膠囊視頻
                            .thenAcceptAsync(
                                CapsuleVideoConsumer(
                                    1,
                                    deviceCardManager,
                                    card
                                ), MelodyThreads.MainThread.serialQueue
                            ) // 異步執行
                            .exceptionally(ZenModeResultFunction(23)) // 異常處理
                    }
                }
            }
            1 -> {
                val repository = payload as EarDeviceCardRepository
                com.oplus.mydevices.sdk.DeviceInfoManager2.getAllDevices().forEach(
                    BondStateTask(
                        repository,
                        0
                    )
                )
            }
            2 -> (payload as DashMediaSource).B()
            3 -> {
                val goldHearingDetectFragment = payload as GoldHearingDetectFragment
                // imageView may be null and is then skipped. mAnimView is still made fully opaque.
                goldHearingDetectFragment.imageView?.setVisibility(View.GONE)
                goldHearingDetectFragment.mAnimView.setAlpha(1.0f)
            }
            4 -> (payload as HearingEnhancementActivity.AnimationListener).owner.updateViews()
            5 -> {
                val fragment = payload as HearingEnhancementDetectingFragment
                val earScanResultDTO = fragment.earScanData
                // The debug flag is logged even when there is no scan data.
                val isDebugMode = fragment.viewModel.isDebugMode()
                LogUtil2.debugLazy(HearingLogMessage(3, isDebugMode))
                // 如果耳机数据不为空且处于调试模式，则保存数据
                if (earScanResultDTO != null && isDebugMode) {
                    LogUtil2.debugLazy(EarScanFilterDataSupplier(earScanResultDTO, 0))
                    // Scan data is stored under the view model address and the detection id, and
                    // only in debug mode.
                    HearingEnhancementRepository.getInstance().saveEarScanData(
                        fragment.viewModel.address,
                        fragment.detectionId,
                        earScanResultDTO.resultData
                    )
                }
            }
            6 -> {
                val detTask = payload as DetectionTimeoutTask
                val runnableFragment = detTask.fragment
                // Unwraps ContextWrapper layers until an Activity is found, because hostContext
                // may be a wrapper around it. With no Activity in the chain, or a null context,
                // act stays null and nothing is cancelled.
                var act: Activity? = null
                var ctx: Context? = runnableFragment.context
                while (ctx is ContextWrapper) {
                    if (ctx is Activity) {
                        act = ctx
                        break
                    }
                    ctx = ctx.baseContext
                }
                // 確保活動不空，且活動未結束或已銷毀
                if (act != null && !act.isFinishing && !act.isDestroyed) {
                    runnableFragment.cancelTimer()
                    runnableFragment.dismissDialogs()
                }
            }
            7 -> {
                val entry = payload as Registry.Entry
                // The done flag makes delivery at most once, so a second run of the same entry
                // does nothing.
                if (entry.done) {
                    return
                }
                // The listener may be null, and the entry is still removed. If onResult throws,
                // the entry is neither removed nor marked done.
                entry.listener?.onResult(entry.value)
                entry.owner.entries.remove(entry)
                entry.done = true
            }
            8 -> {
                val oneSpaceListFragment = payload as OneSpaceListFragment
                val oneSpaceListVM = oneSpaceListFragment.viewModel
                val deviceAddress = oneSpaceListFragment.deviceMacAddress
                // Only a device bound to the current account is removed. For any other address
                // nothing happens.
                if (AutoSwitchLinkRepository.getInstance()
                        .hasBindToCurrentAccount(deviceAddress)
                ) {
                    val newViewModel = oneSpaceListFragment.viewModel
                    val deviceAddressCb = oneSpaceListFragment.deviceMacAddress
                    AutoSwitchLinkRepository.getInstance().removeDevice(deviceAddressCb)
                }
            }
            9 -> {
                val textView = payload as ExpandedTextView
                textView.contentView.setMaxLines(textView.lineCount)
            }
            10 -> {
                val detection = payload as EarDetection
                val diagnosisManager = detection.diagnosisManager
                // The fallback to the repository's last earphone is used only when the manager has
                // none. If that is also null, diagnosis starts anyway.
                if (diagnosisManager.earphone == null) {
                    val earphoneDTO = EarphoneRepository2.getInstance().lastEarphone
                    if (earphoneDTO != null) {
                        diagnosisManager.refreshSupportedItems(earphoneDTO)
                        // 檢查是否需要等待設備信息請求
                        val isRequestDeviceInfo: Boolean =
                            GoldHearingRouter.ToneManagerHolder.instance.isRouteEnabled(
                                earphoneDTO.macAddress,
                                "diagnostic"
                            )
                        // When the diagnostic route is enabled, detection ends here. EAR_SN is
                        // reported if iotInfo exists, detecting is cleared, and startDiagnosis is
                        // never called.
                        if (isRequestDeviceInfo) {
                            ConcatLogs.debug(
                                "requestDeviceInfo is LeAudio Open, addr: ",
                                LogUtil2.maskAddress(earphoneDTO.macAddress),
                                "EarDetection"
                            )
                            val iotInfo = detection.iotInfo
                            if (iotInfo != null) {
                                // The status is set before serialising, so the JSON sent carries
                                // "0".
                                iotInfo.setStatus("0")
                                detection.callback.invoke(
                                    DiagnosisIds.DiagnosisCommand.EAR_SN.id,
                                    JsonUtils.toJsonString(iotInfo)
                                )
                            }
                            // This is cleared even when iotInfo is null, so a later detection is
                            // not blocked.
                            detection.detecting = false
                            return
                        }
                    }
                }
                // Reached when the manager already has an earphone, when there is no last
                // earphone, or when the route is off.
                val startDiagnosis = diagnosisManager.startDiagnosis()
                val composeFunction = CarouselLambda(10, detection)
                val composed = startDiagnosis.thenCompose(ResultMapper(18, composeFunction))
                val callback = DiagnosisCallback(detection, 1)
                composed.whenComplete(MicDispatchConsumer(23, callback))
                    .exceptionally(HearingEnhanceFunction(29))
            }
            11 -> {
                val oneSpaceConnectPreference: BaseOneSpacePreference = payload as OneSpaceConnectPreference
                val oneSpaceVM1 = oneSpaceConnectPreference.mOneSpaceVM
                val oneSpaceVM2 = oneSpaceConnectPreference.mOneSpaceVM
                val address = oneSpaceConnectPreference.mOneSpaceVM.deviceAddress
                // 如果當前賬戶已綁定此設備，則移除該設備
                if (AutoSwitchLinkRepository.getInstance()
                        .hasBindToCurrentAccount(address)
                ) {
                    val oneSpaceVM = oneSpaceConnectPreference.mOneSpaceVM
                    val deviceAddressCb = oneSpaceConnectPreference.mOneSpaceVM.deviceAddress
                    AutoSwitchLinkRepository.getInstance().removeDevice(deviceAddressCb)
                }
                return
            }
            12 -> {
                val preference = payload as OneSpaceHeaderPreference
                val context = preference.hostContext
                // 如果組件未被銷毀且未結束
                if (context is AppCompatActivity) {
                    if (!(preference.hostContext as AppCompatActivity).isDestroyed) {
                        if (!(preference.hostContext as AppCompatActivity).isFinishing) {
                            val iconView = preference.iconView
                            // Without the icon view nothing changes, and animationEnabled stays as
                            // it was.
                            if (iconView != null) {
                                // 停用並隱藏動畫，圖像缺失時更新設備圖像
                                preference.animationEnabled = false
                                preference.animationView?.cancelAnimation()
                                preference.animationView?.setVisibility(View.GONE)
                                // The device image is reloaded only when the icon has no drawable,
                                // so an image already shown is kept.
                                if (iconView.drawable == null) {
                                    preference.updateDeviceImage()
                                }
                            }
                        }
                    }
                }
                return
            }
            13 -> {
                @Suppress("UNCHECKED_CAST")
                val action = payload as () -> Unit
                // The action runs through SafeRunner under this label.
                SafeRunner.run("Facade.CardClientFacade") { action() }
                return
            }
            14 -> {
                val multiDeviceFragment = payload as MultiDeviceFragment
                multiDeviceFragment.refreshDevices()
            }
            15 -> {
                val audition = payload as AuditionPreviewView
                val fragment = audition.fragment
                // The preview is reset only while the fragment is still added.
                if (fragment != null && fragment.isAdded) {
                    // 重置試聽視圖狀態
                    audition.isSelected = false
                    audition.resetPreview()
                }
                return
            }
            16 -> {
                val holder = payload as com.coui.appcompat.card.a_2.a_3
                // 按寬度精確測量，高度不超過上限
                val widthSpec = View.MeasureSpec.makeMeasureSpec(
                    holder.itemView.width,
                    View.MeasureSpec.EXACTLY
                )
                val heightSpec = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.AT_MOST
                )
                holder.itemView.measure(widthSpec, heightSpec)
                // 獲取 ViewPager2
                val parent = holder.itemView.parent?.parent
                if (parent is ViewPager2) {
                    val layoutHeight = parent.layoutParams.height
                    val adapter = holder.a
                    val cachedHeight = adapter.b
                    val measuredHeight = holder.itemView.measuredHeight
                    // Layout params change only when the pager height differs from the larger of
                    // the stored and measured heights. Example: stored 300, measured 250 and pager
                    // 300 means no change. If measured is 420, the pager and the stored value both
                    // become 420, so the height never drops below the stored value.
                    if (layoutHeight != (if (cachedHeight < measuredHeight) measuredHeight else cachedHeight)) {
                        // 使用記錄的高度與測量高度中的較大者更新高度
                        val layoutParams = parent.layoutParams
                        var maxHeight = adapter.b
                        val measuredHeight1 = holder.itemView.measuredHeight
                        if (maxHeight < measuredHeight1) {
                            maxHeight = measuredHeight1
                        }
                        layoutParams.height = maxHeight
                        adapter.b = maxHeight
                        // Reassigning layoutParams requests a new layout, which applies the
                        // height.
                        parent.layoutParams = layoutParams
                    }
                }
                return
            }
            17 -> {
                LogUtil2.debug("ZenModePlayJumpActivity", "mFinishRunnable.run")
                (payload as ZenModePlayJumpActivity).finish()
                return
            }
            18 -> (payload as MediaRunner).execute()
            19 -> {
                LogUtil2.debug("MelodyMiniAppActivity", "basicFunctionsAccepted")
                val activity = payload as MelodyMiniAppActivity
                // distinctUntilChanged passes only real changes of the Bluetooth enabled state.
                // Observing with the activity ties the observer to its lifecycle.
                val liveData = LiveDataHelper.distinctUntilChanged(BluetoothController.getInstance().enableData)
                val callback = SwitchedUiCallback(17, activity)
                liveData.observe(activity, MelodyMiniAppActivity.ObserverAdapter(callback))
            }
            20 -> {
                val miniDeviceFragment = payload as MiniDeviceFragment
                // 固定 nameView 的當前高度
                miniDeviceFragment.mNameTv.layoutParams.height = miniDeviceFragment.mNameTv.height
                LogUtil2.debugLazy(MiniDeviceLogMessage(3, miniDeviceFragment))
            }
            else -> {
                // Handles every tag without a branch above, including values over 20.
                LogUtil2.debug("MiniStatementActivity", "basicFunctionsAccepted")
                (payload as MiniStatementActivity).finish()
            }
        }
    }
}
