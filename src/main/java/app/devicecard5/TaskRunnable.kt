/*
 * Bundles unrelated small actions behind one Runnable, so a caller needs only a tag and the object
 * the action works on. The actions include loading missing card media, feeding SDK devices into a
 * repository, adjusting hearing-detection screens, removing an account-bound device, stopping a
 * header animation, refreshing or finishing screens, and observing Bluetooth state. Several
 * branches touch views or activities, and some first confirm that the host activity is still
 * alive. Branches that start futures only chain work onto them and return without waiting.
 */
package app.devicecard5

import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ai.helpers.DeviceResUtils
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.bluetooth.BluetoothController
import app.dress.SwitchedUiCallback
import com.oplus.melody.miniapp.MelodyMiniAppActivity
import meltetec.AutoSwitchLinkRepository
import app.bluetooth.leaudio.CapsuleVideoConsumer
import app.device3.MiniDeviceFragment
import app.hearing3.DetectionTimeoutTask
import app.hearing3.EarScanFilterDataSupplier
import app.hearing3.GoldHearingDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment
import app.hearinglog.HearingLogMessage
import app.minidevice.MiniDeviceLogMessage
import app.multidevice.MultiDeviceFragment
import voiceassist.VoiceAssistConsumer
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceRepository
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.onespace.items.BaseOneSpacePreference
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.service.ZenModePlayJumpActivity
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView

/**
 * Runs one of several tasks chosen by tag. The payload must be the type that branch casts it to,
 * or run() throws ClassCastException. A tag without a branch does nothing.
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

    /** 执行逻辑  */
    override fun run() {
        when (tag) {
            0 -> {
                val deviceCardManager = payload as DeviceCardManager
                val cardMap = deviceCardManager.cards
                val size = cardMap.size
                LogUtil2.debugLazy(LogMessageSupplier2(size, 20)) // 記錄日誌
                // An empty map exits before any media request is made.
                if (size == 0) {
                    return  // 如果沒有卡片信息，直接返回
                }
                // Each card is checked on its own for a missing box image and a missing capsule
                // video, so a card missing both triggers two independent requests.
                for (card in cardMap.values) {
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
                            .exceptionally { HearingEnhanceRepository(21).apply(it) as Void? } // 異常處理
                    }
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
                            .exceptionally { ZenModeResultFunction(23).apply(it) as Void? } // 異常處理
                    }
                }
            }
            1 -> {
                val repository = payload as EarDeviceCardRepository
                // Every device the SDK reports is handed to a RepositoryConsumer bound to this
                // repository.
                com.oplus.mydevices.sdk.DeviceInfoManager2.getAllDevices().forEach(
                    RepositoryConsumer(
                        repository,
                        0
                    )
                )
            }
            3 -> {
                val goldHearingDetectFragment = payload as GoldHearingDetectFragment
                // When imageView is null only the hide step is skipped; mAnimView is made fully
                // opaque in every case.
                goldHearingDetectFragment.imageView?.setVisibility(View.GONE)
                goldHearingDetectFragment.mAnimView.setAlpha(1.0f)
            }
            // The listener only forwards to its owning activity's view refresh.
            4 -> (payload as HearingEnhancementActivity.AnimationListener).owner.updateViews()
            5 -> {
                val fragment = payload as HearingEnhancementDetectingFragment
                val earScanResultDTO = fragment.earScanData
                val isDebugMode = fragment.viewModel.isDebugMode()
                LogUtil2.debugLazy(HearingLogMessage(3, isDebugMode))
                // 如果耳机数据不为空且处于调试模式，则保存数据
                if (earScanResultDTO != null && isDebugMode) {
                    LogUtil2.debugLazy(EarScanFilterDataSupplier(earScanResultDTO, 0))
                    HearingEnhancementRepository.getInstance().sendHearingData(
                        fragment.viewModel.address,
                        fragment.detectionId,
                        earScanResultDTO.resultData
                    )
                }
            }
            6 -> {
                val detTask = payload as DetectionTimeoutTask
                val runnableFragment = detTask.fragment
                var act: Activity? = null
                var ctx: Context? = runnableFragment.context
                // Unwraps ContextWrapper layers until an Activity is found. A null context, or a
                // chain that ends in a non-wrapper, leaves act null, and then nothing is done.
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
            9 -> {
                val textView = payload as ExpandedTextView
                // contentView's maximum lines become the outer view's current line count.
                textView.contentView.setMaxLines(textView.lineCount)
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
                            // Without an icon view nothing changes, not even the animation state.
                            if (iconView != null) {
                                // 停用並隱藏動畫，圖像缺失時更新設備圖像
                                preference.animationEnabled = false
                                preference.animationView?.cancelAnimation()
                                preference.animationView?.setVisibility(View.GONE)
                                // The device image is reloaded only when the icon shows nothing,
                                // so an existing image is kept.
                                if (iconView.drawable == null) {
                                    preference.updateDeviceImage()
                                }
                            }
                        }
                    }
                }
                return
            }
            14 -> {
                val multiDeviceFragment = payload as MultiDeviceFragment
                multiDeviceFragment.refreshDevices()
            }
            17 -> {
                LogUtil2.debug("ZenModePlayJumpActivity", "mFinishRunnable.run")
                (payload as ZenModePlayJumpActivity).finish()
                return
            }
            19 -> {
                LogUtil2.debug("MelodyMiniAppActivity", "basicFunctionsAccepted")
                val activity = payload as MelodyMiniAppActivity
                // distinctUntilChanged passes on only real changes of the enabled flag, so the
                // callback does not run again for a repeated value. Using the activity as owner
                // ties the observer to the activity's lifecycle.
                val liveData = LiveDataHelper.distinctUntilChanged(BluetoothController.getInstance().getEnabledData())
                val callback = SwitchedUiCallback(17, activity)
                liveData.observe(activity, MelodyMiniAppActivity.ObserverAdapter(callback))
            }
            20 -> {
                val miniDeviceFragment = payload as MiniDeviceFragment
                // 固定 nameView 的當前高度
                miniDeviceFragment.mNameTv.layoutParams.height = miniDeviceFragment.mNameTv.height
                LogUtil2.debugLazy(MiniDeviceLogMessage(3, miniDeviceFragment))
            }
        }
    }
}
