/*
 * Routes one-argument callbacks to the UI objects that own them: each call to invoke casts the
 * bound receiver according to callbackId, then runs that owner's handler on the argument. The
 * handlers cover several cases: key-function lists for a long-press volume fragment; integer
 * states that close dress screens or drive the collect-logs and one-space connection views; a
 * feature map for a log adapter; errors; ear-scan status and command results for a hearing
 * detection dialog; and device state for a header image. Nothing is kept between calls beyond what
 * the receivers hold, and every branch that completes returns Unit.
 */
package app.melody.dispatch

import app.devicecard3.CustomEqLogMessage
import app.hearing3.DialogHolder
import app.hearing3.FragmentStateSupplier
import app.hearing3.GoldHearingDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO
import com.oplus.melody.ui.component.detail.dress.PersonalDressSeriesDetailActivity
import errors.ErrorSink
import logging.LogFormat
import longpressvolume.LongPressVolumeChildFragment
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO
import device.control.preference.DeviceControlPreferenceUtils
import android.view.View
import app.async.MelodyThreads
import app.callback2.StatusMessageSupplier
import app.collectlogs.CollectLogsFragment
import app.collectlogs.CollectLogsFragment2
import com.oplus.melody.collectlogs.model.FeatureInfoDTO
import app.func.OneArgFunction
import app.settings.resource.DeviceState
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListActivity
import kotlin.jvm.internal.Ref
import dress.LogMessageSupplier

/**
 * A bound function reference that serves many callbacks: callbackId picks the branch in invoke,
 * and each branch casts both the receiver and the argument to its own types. callbackId must
 * therefore match the type of the bound receiver, or the cast throws ClassCastException. Any id
 * not listed falls to the final branch.
 */
public final class ViewEventAdapter(
    arity: Int,
    boundReceiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    // Selects which bound method this reference dispatches to.
    val callbackId: Int
) : kotlin.jvm.internal.FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), OneArgFunction {

    /**
     * In every branch the argument and receiver casts run before any side effect, so a wrong type
     * throws without touching the UI.
     */
    override fun invoke(p1: Any?): Any? {
        return when (callbackId) {
            0 -> {
                // Only the List cast is checked here; the element type is unchecked, so a wrong
                // element type throws inside the loop, after earlier entries were already applied.
                val p1 = p1 as List<KeyFunctionInfoDTO>
                val receiver = this.receiver as LongPressVolumeChildFragment
                for (keyFunctionInfoDTO in p1) {
                    // Entries whose buttonAction is not 4 are skipped, so an empty list or a list
                    // with no such entry changes nothing.
                    if (keyFunctionInfoDTO.buttonAction == 4) {
                        // deviceType 1 picks firstPreference and 2 picks secondPreference; any
                        // other value passes a null preference through to updateSelectPreference.
                        val select = when (keyFunctionInfoDTO.deviceType) {
                            1 -> receiver.firstPreference
                            2 -> receiver.secondPreference
                            else -> null
                        }
                        // The function flag is looked up from the entry's function together with
                        // the fragment's product name, so the same function value can give
                        // different flags per product.
                        DeviceControlPreferenceUtils.updateSelectPreference(
                            receiver.activity,
                            select,
                            keyFunctionInfoDTO.buttonAction,
                            DeviceControlPreferenceUtils.getFunctionFlag(
                                keyFunctionInfoDTO.function,
                                receiver.mProductName
                            ),
                            1
                        )
                    }
                }
                Unit
            }
            2 -> {
                val p1 = (p1 as Number).toInt()
                val receiver = this.receiver as PersonalDressActivity
                // Only state 3 closes the activity; every other value is ignored.
                if (p1 == 3) {
                    receiver.finish()
                }
                Unit
            }
            3 -> {
                val p1 = (p1 as Number).toInt()
                val receiver = this.receiver as PersonalDressSeriesDetailActivity
                // The message is built by the supplier, so its cost is paid only if LogUtil
                // decides to emit it.
                LogUtil.logLazy("PersonalDressSeriesDetailActivity", LogMessageSupplier2(p1, 5))
                if (p1 == 3) {
                    receiver.finish()
                }
                Unit
            }
            4 -> {
                val p0 = p1 as Int?
                val collectLogsFragment = this.receiver as CollectLogsFragment
                LogUtil.logLazy("CollectLogsFragment", StatusMessageSupplier(p0, 4))
                // A null state is logged but otherwise ignored, leaving the button and hint as
                // they were.
                if (p0 != null) {
                    val intValue = p0
                    // Any state other than 2 disables the collect button; state 3 also reports a
                    // failure first, so for example 3 gives the failure message and then a
                    // disabled button, while 1 just disables it.
                    if (intValue != 2) {
                        if (intValue == 3) {
                            collectLogsFragment.onCollectFailed(
                                collectLogsFragment.getString(R.string.melody_ui_collect_failed),
                                "ear disconnected!"
                            )
                        }
                        collectLogsFragment.collectButton.setEnabled(false)
                    } else {
                        // State 2 is the only value that re-enables collecting and hides the hint.
                        collectLogsFragment.collectButton.setEnabled(true)
                        collectLogsFragment.hintTips.setVisibility(View.GONE)
                    }
                }
                Unit
            }
            5 -> {
                val p0 = p1 as Map<*, *>?
                val collectLogsFragment = this.receiver as CollectLogsFragment2
                // A fresh list is built on every call, so the adapter never shares storage with
                // the incoming map.
                val arrayList = ArrayList<FeatureInfoDTO?>()
                // A null map yields an empty list, which clears the adapter; null values in the
                // map are kept as null items.
                if (p0 != null) {
                    val iterator = p0.entries.iterator()
                    while (iterator.hasNext()) {
                        // Items follow the map's own iteration order, so the displayed order
                        // depends on the map implementation supplied.
                        arrayList.add(iterator.next().value as FeatureInfoDTO?)
                    }
                }
                if (LogUtil.isDebug()) {
                    LogUtil.debug(
                        "FeatureSwitchFragment",
                        "onFeatureInfoMapChanged: featureList = ".plus(arrayList)
                    )
                }
                val featureItemAdapter = collectLogsFragment.adapter
                // Without an adapter the list is built and logged but dropped.
                if (featureItemAdapter != null) {
                    featureItemAdapter.items = arrayList
                }
                if (featureItemAdapter != null) {
                    featureItemAdapter.notifyDataSetChanged()
                }
                Unit
            }
            7 -> {
                val p0 = (p1 as Number).toInt()
                val receiver = this.receiver as CarouselDressListActivity
                // Same rule as the other dress screens: state 3 finishes, anything else does
                // nothing.
                if (p0 == 3) {
                    receiver.finish()
                }
                Unit
            }
            13 -> {
                // A null argument fails this cast, so the sink only ever receives a non-null
                // Throwable.
                val p1 = p1 as Throwable
                val errorSink = this.receiver as ErrorSink
                errorSink.onError(p1)
                Unit
            }
            14 -> {
                val p1 = p1 as EarScanStatusDTO?
                val dialogHolder = this.receiver as DialogHolder
                // Status for any other address, or a null status, is dropped silently, so one
                // dialog only reacts to its own earphone.
                if (p1 != null && p1.getAddress() == dialogHolder.mViewModel.address) {
                    LogUtil.logLazy("EarScanFragmentV2", CustomEqLogMessage(12, p1))
                    dialogHolder.handleStatus(p1.getStatus())
                }
                Unit
            }
            15 -> {
                val p1 = p1 as EarphoneAddressStatus
                val receiver = this.receiver as DialogHolder
                // A setCommandStatus of 0 is treated as success; every other value goes to
                // handleSendFailure with that code.
                if (p1.setCommandStatus == 0) {
                    LogUtil.log("EarScanFragmentV2", "startHearingEnhancementDetection send success...")
                    receiver.sendSuccess = true
                    val hostActivity = receiver.hostActivity
                    if (hostActivity != null) {
                        // The detection id and scan data are stored on the host activity's intent,
                        // so they remain readable from that activity after this callback returns.
                        val intent = hostActivity.getIntent()
                        if (intent != null) {
                            intent.putExtra("detection_id", receiver.detectionId)
                            intent.putExtra("ear_scan_data", receiver.earScanData)
                        }
                    }
                    // The detection animation only advances when the parent is a
                    // GoldHearingDetectFragment; otherwise success just records sendSuccess and
                    // the intent extras.
                    val parentFragment = receiver.getParentFragment() as? GoldHearingDetectFragment
                    if (parentFragment != null) {
                        LogUtil.logLazy("GoldHearingDetectFragmentV2", FragmentStateSupplier(parentFragment, 1))
                        LogUtil.log("GoldHearingDetectFragmentV2", "doLeftDetectingAnim")
                        // The animation jumps to 12150 and only starts playback if it is not
                        // already running, so a repeated success does not restart it.
                        parentFragment.mAnimView.seekTo(12150)
                        if (!parentFragment.mAnimView.isPlaying()) {
                            parentFragment.mAnimView.play()
                        }
                        // prepared is set before scheduling the video end so that the scheduled
                        // work sees the fragment as ready.
                        parentFragment.prepared = true
                        parentFragment.scheduleVideoEnd(
                            14066L,
                            16066L,
                            true
                        )
                        // The detecting fragment is added by class name, after the animation has
                        // been positioned.
                        parentFragment.addFragment(
                            HearingEnhancementDetectingFragment2::class.java.getName()
                        )
                    }
                } else {
                    LogFormat.logJoined(
                        "startHearingEnhancementDetection send fail, setCommandState:",
                        LogUtil.toLogString(p1),
                        "EarScanFragmentV2"
                    )
                    // sendSuccess is cleared before the failure handler runs, so the handler sees
                    // the failed state.
                    receiver.sendSuccess = false
                    receiver.handleSendFailure(p1.setCommandStatus)
                }
                Unit
            }
            17 -> {
                val p0 = p1 as Int?
                val receiver = this.receiver as OneSpaceConnectPreference
                // The state sits in a Ref shared with the log supplier, so the supplier and the
                // code below read the same element.
                val stateRef = Ref.ObjectRef<Int?>()
                stateRef.element = p0
                LogUtil.logLazy("OneSpaceConnectPreference", LogMessageSupplier(19, stateRef, receiver))
                // A 5 arriving while no connect is pending is remapped to 3. It then falls to the
                // final branch and shows the not-connected text, not the disconnected one.
                if (stateRef.element == 5 && !receiver.pendingConnect) {
                    stateRef.element = 3
                }
                val state = stateRef.element
                val h = receiver.titleUpdater
                val context = receiver.hostContext
                // States 2 and 1 cancel any pending titleUpdater post, so a delayed title change
                // from an earlier disconnect cannot overwrite them.
                if (state == 2) {
                    MelodyThreads.MainThread.handler.removeCallbacks(h)
                    receiver.titleView?.setText(
                        context.getString(
                            R.string.melody_ui_onespace_detail_item_connect_state_reconnected
                        )
                    )
                    receiver.actionView?.setText(
                        context.getString(
                            R.string.onespace_disconnect_content
                        )
                    )
                    receiver.iconView?.setVisibility(View.VISIBLE)
                    receiver.actionView?.setVisibility(View.VISIBLE)
                    receiver.hideAnimation()
                } else if (state == 1) {
                    MelodyThreads.MainThread.handler.removeCallbacks(h)
                    receiver.titleView?.setText(
                        context.getString(
                            R.string.melody_ui_onespace_detail_item_connect_state_connecting
                        )
                    )
                    receiver.iconView?.setVisibility(View.GONE)
                    // pendingConnect is set only here and is never cleared in this method, so
                    // after one connecting state a later 5 is shown as disconnected.
                    receiver.pendingConnect = true
                    receiver.actionView?.setVisibility(View.GONE)
                    receiver.animationView?.setVisibility(View.VISIBLE)
                    receiver.animationView?.setAnimation(R.raw.melody_ui_onespace_connected_anim)
                    receiver.animationView?.playAnimation()
                } else if (state == 5) {
                    receiver.titleView?.setText(
                        context.getString(
                            R.string.melody_ui_onespace_detail_item_connect_state_disconnected
                        )
                    )
                    receiver.actionView?.setText(
                        context.getString(R.string.onespace_connect_btn)
                    )
                    receiver.actionView?.setVisibility(View.VISIBLE)
                    receiver.iconView?.setVisibility(View.GONE)
                    val handler = MelodyThreads.MainThread.handler
                    // Removing before posting keeps at most one titleUpdater pending; it runs 3000
                    // ms after the latest disconnect.
                    handler.removeCallbacks(h)
                    handler.postDelayed(h, 3000L)
                    receiver.hideAnimation()
                } else {
                    receiver.iconView?.setVisibility(View.GONE)
                    receiver.actionView?.setVisibility(View.VISIBLE)
                    receiver.titleView?.setText(
                        context.getString(
                            R.string.melody_ui_onespace_device_no_connected
                        )
                    )
                    receiver.actionView?.setText(
                        context.getString(R.string.onespace_connect_btn)
                    )
                    receiver.hideAnimation()
                }
                Unit
            }
            else -> {
                // Every id without its own branch arrives here, for example 1, 6 or 16, and each
                // must be bound to a OneSpaceHeaderPreference and given a DeviceState.
                val deviceState = p1 as DeviceState
                (this.receiver as OneSpaceHeaderPreference).loadDeviceImage(deviceState)
                Unit
            }
        }
    }

    /**
     * Fixes arity 1, flags 0 and callbackId 15, so references built this way always run the
     * DialogHolder command-result branch; boundReceiver must be a DialogHolder, or invoke throws.
     */
    public constructor(boundReceiver: Any?) : this(
        1,
        boundReceiver,
        DialogHolder::class.java,
        "startHearingEnhancementDetectionCallback",
        "startHearingEnhancementDetectionCallback(Lcom/oplus/melody/model/repository/earphone/SetCommandStateDTO;)V",
        0,
        15
    )
}
