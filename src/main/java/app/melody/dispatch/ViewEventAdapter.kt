package app.melody.dispatch

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import app.async.MelodyThreads
import app.callback2.StatusMessageSupplier
import app.collectlogs.CollectLogsFragment
import app.collectlogs.CollectLogsFragment2
import app.detection.EarDetection
import app.devicecard3.CustomEqLogMessage
import app.func.OneArgFunction
import app.hearing3.DialogHolder
import app.hearing3.FragmentStateSupplier
import app.hearing3.GoldHearingDetectFragment
import app.hearing3.HearingEnhancementDetectingFragment2
import app.qualifier.AcLog
import app.settings.resource.DeviceState
import app.theme.ThemeUtils
import app.ui.click.ViewClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.collectlogs.model.FeatureInfoDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO
import com.oplus.melody.onespace.items.OneSpaceConnectPreference
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.melody.ui.component.detail.dress.PersonalDressActivity
import com.oplus.melody.ui.component.detail.dress.PersonalDressSeriesDetailActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListActivity
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import device.control.preference.DeviceControlPreferenceUtils
import errors.ErrorSink
import kotlin.jvm.internal.Ref
import logging.LogFormat
import messages.StateLogMessage
import dress.LogMessageSupplier

/**
 * A bound function reference that serves many callbacks: callbackId picks the branch in invoke,
 * and each branch casts both the receiver and the argument to its own types. callbackId must
 * therefore match the type of the bound receiver, or the cast throws ClassCastException. Any id
 * outside 0 to 17 falls to the final branch.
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

    override fun invoke(p1: Any?): Any? {
        return when (callbackId) {
            0 -> {
                val p1 = p1 as List<KeyFunctionInfoDTO>
                val receiver = this.receiver as ConnectStateTask
                for (keyFunctionInfoDTO in p1) {
                    // Only entries with buttonAction 4 are applied. A deviceType other than 1 or 2
                    // passes a null preference through.
                    if (keyFunctionInfoDTO.buttonAction == 4) {
                        val select = when (keyFunctionInfoDTO.deviceType) {
                            1 -> receiver.preference1
                            2 -> receiver.preference2
                            else -> null
                        }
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
            1 -> {
                val p1 = p1 as Set<Int>
                // This branch reads only single-letter members. The lock is held just long enough
                // to copy the values, so the callbacks below run without holding it.
                val receiver = this.receiver as androidx.room.d_2
                val lock = receiver.e
                lock.lock()
                val wrappers = try {
                    receiver.d.values.toList()
                } finally {
                    lock.unlock()
                }
                // b and c are read at the same index. With several ids, the set gets c[i] for
                // every b[i] found in p1; for example, b = [7, 9] and p1 = {9} give {c[1]}. With
                // exactly one id, the prebuilt set d is reused instead of building a new one. With
                // none, nothing is reported.
                for (wrapper in wrappers) {
                    val tableIds = wrapper.b
                    val length = tableIds.size
                    var invalidated: Set<String> = emptySet()
                    if (length != 0) {
                        if (length != 1) {
                            invalidated = buildSet {
                                for ((index, id) in tableIds.withIndex()) {
                                    if (p1.contains(id)) {
                                        add(wrapper.c[index])
                                    }
                                }
                            }
                        } else if (p1.contains(tableIds[0])) {
                            invalidated = wrapper.d
                        }
                    }
                    // The callback fires only when at least one entry matched, so a change that
                    // touches none of these ids stays silent.
                    if (!invalidated.isEmpty()) {
                        wrapper.a.a(invalidated)
                    }
                }
                Unit
            }
            2 -> {
                val p1 = (p1 as Number).toInt()
                val receiver = this.receiver as PersonalDressActivity
                // Only status 3 closes the screen, and every other value is ignored.
                if (p1 == 3) {
                    receiver.finish()
                }
                Unit
            }
            3 -> {
                val p1 = (p1 as Number).toInt()
                val receiver = this.receiver as PersonalDressSeriesDetailActivity
                LogUtil.logLazy("PersonalDressSeriesDetailActivity", LogMessageSupplier2(p1, 5))
                // Only status 3 closes the screen. The status is logged first whatever its value.
                if (p1 == 3) {
                    receiver.finish()
                }
                Unit
            }
            4 -> {
                val p0 = p1 as Int?
                val collectLogsFragment = this.receiver as CollectLogsFragment
                // The status is logged before the null check, so null values are logged too but
                // change nothing.
                LogUtil.logLazy("CollectLogsFragment", StatusMessageSupplier(p0, 4))
                if (p0 != null) {
                    val intValue = p0
                    // Only 2 enables collection and hides the hint. 3 also reports the failure,
                    // and every other non-null value just disables the button.
                    if (intValue != 2) {
                        if (intValue == 3) {
                            collectLogsFragment.onCollectFailed(
                                collectLogsFragment.getString(R.string.melody_ui_collect_failed),
                                "ear disconnected!"
                            )
                        }
                        collectLogsFragment.collectBtn.setEnabled(false)
                    } else {
                        collectLogsFragment.collectBtn.setEnabled(true)
                        collectLogsFragment.hintTips.setVisibility(View.GONE)
                    }
                }
                Unit
            }
            5 -> {
                val p0 = p1 as Map<*, *>?
                val collectLogsFragment = this.receiver as CollectLogsFragment2
                val arrayList = ArrayList<FeatureInfoDTO?>()
                // A null map leaves the list empty, so the adapter is cleared rather than left
                // stale. Only the values are kept, in the map's iteration order, and null values
                // stay in the list.
                if (p0 != null) {
                    val iterator = p0.entries.iterator()
                    while (iterator.hasNext()) {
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
                if (featureItemAdapter != null) {
                    featureItemAdapter.items = arrayList
                }
                // The whole list is replaced, so the full data set is marked changed instead of
                // individual items.
                if (featureItemAdapter != null) {
                    featureItemAdapter.notifyDataSetChanged()
                }
                Unit
            }
            6 -> {
                val p0 = (p1 as Number).toInt()
                val receiver = this.receiver as CarouselDressEditActivity
                // 1 shows loading. 2 stops loading and shows the error view. 3 stops loading and
                // sets the retry action but does not call showError. Other values are ignored.
                if (p0 != 1) {
                    if (p0 != 2) {
                        if (p0 == 3) {
                            receiver.setLoading(false)
                            val deviceExceptionView = receiver.errorLayout
                            if (deviceExceptionView != null) {
                                // ViewClickDispatcher receives the activity together with id 20.
                                deviceExceptionView.setRetryAction(ViewClickDispatcher(20, receiver))
                            }
                        }
                    } else {
                        receiver.setLoading(false)
                        val deviceExceptionView2 = receiver.errorLayout
                        if (deviceExceptionView2 != null) {
                            deviceExceptionView2.showError()
                        }
                    }
                } else {
                    receiver.setLoading(true)
                }
                Unit
            }
            7 -> {
                val p0 = (p1 as Number).toInt()
                val receiver = this.receiver as CarouselDressListActivity
                // Only status 3 closes the screen.
                if (p0 == 3) {
                    receiver.finish()
                }
                Unit
            }
            8 -> {
                val p1 = p1 as String?
                val receiver = this.receiver as CustomDressActivity
                // A null or empty string disables both buttons.
                receiver.mSaveBtn.setEnabled(!TextUtils.isEmpty(p1))
                receiver.mPreviewBtn.setEnabled(!TextUtils.isEmpty(p1))
                Unit
            }
            9 -> {
                val p0 = p1 as Boolean?
                val customDressActivity = this.receiver as CustomDressActivity
                // Night mode forces the light battery style no matter what the flag says, and a
                // null flag counts as false. The model prompt and buttons are shown only in the
                // dark branch.
                if (ThemeUtils.isNightMode(customDressActivity) || p0 != true) {
                    val earBatteryLeft = customDressActivity.earBatteryLeft
                    if (earBatteryLeft != null) {
                        earBatteryLeft.setDarkMode(false)
                    }
                    val earBatteryRight = customDressActivity.earBatteryRight
                    if (earBatteryRight != null) {
                        earBatteryRight.setDarkMode(false)
                    }
                    val caseBattery = customDressActivity.caseBattery
                    if (caseBattery != null) {
                        caseBattery.setDarkMode(false)
                    }
                    val discoveryEarBatteryLeft =
                        customDressActivity.discoveryEarBatteryLeft
                    if (discoveryEarBatteryLeft != null) {
                        discoveryEarBatteryLeft.setDarkMode(false)
                    }
                    val discoveryEarBatteryRight =
                        customDressActivity.discoveryEarBatteryRight
                    if (discoveryEarBatteryRight != null) {
                        discoveryEarBatteryRight.setDarkMode(false)
                    }
                    val discoveryCaseBattery =
                        customDressActivity.discoveryCaseBattery
                    if (discoveryCaseBattery != null) {
                        discoveryCaseBattery.setDarkMode(false)
                    }
                    val discoveryBatteryVertical =
                        customDressActivity.discoveryBatteryVertical
                    if (discoveryBatteryVertical != null) {
                        discoveryBatteryVertical.setDarkMode(false)
                    }
                    val discoveryBatteryBelow =
                        customDressActivity.discoveryBatteryBelow
                    if (discoveryBatteryBelow != null) {
                        discoveryBatteryBelow.setDarkMode(false)
                    }
                    val discoveryBatteryDefault =
                        customDressActivity.discoveryBatteryDefault
                    if (discoveryBatteryDefault != null) {
                        discoveryBatteryDefault.setDarkMode(false)
                    }
                    val modelPromptText = customDressActivity.mModelPromptTv
                    CustomDressActivity.hideView(modelPromptText)
                    val modelBtnLayout = customDressActivity.mModelBtnLayout
                    CustomDressActivity.hideView(modelBtnLayout)
                } else {
                    val earBatteryLeft2 = customDressActivity.earBatteryLeft
                    if (earBatteryLeft2 != null) {
                        earBatteryLeft2.setDarkMode(true)
                    }
                    val earBatteryRight2 = customDressActivity.earBatteryRight
                    if (earBatteryRight2 != null) {
                        earBatteryRight2.setDarkMode(true)
                    }
                    val caseBattery2 = customDressActivity.caseBattery
                    if (caseBattery2 != null) {
                        caseBattery2.setDarkMode(true)
                    }
                    val discoveryEarBatteryLeft2 =
                        customDressActivity.discoveryEarBatteryLeft
                    if (discoveryEarBatteryLeft2 != null) {
                        discoveryEarBatteryLeft2.setDarkMode(true)
                    }
                    val discoveryEarBatteryRight2 =
                        customDressActivity.discoveryEarBatteryRight
                    if (discoveryEarBatteryRight2 != null) {
                        discoveryEarBatteryRight2.setDarkMode(true)
                    }
                    val discoveryCaseBattery2 =
                        customDressActivity.discoveryCaseBattery
                    if (discoveryCaseBattery2 != null) {
                        discoveryCaseBattery2.setDarkMode(true)
                    }
                    val discoveryBatteryVertical2 =
                        customDressActivity.discoveryBatteryVertical
                    if (discoveryBatteryVertical2 != null) {
                        discoveryBatteryVertical2.setDarkMode(true)
                    }
                    val discoveryBatteryBelow2 =
                        customDressActivity.discoveryBatteryBelow
                    if (discoveryBatteryBelow2 != null) {
                        discoveryBatteryBelow2.setDarkMode(true)
                    }
                    val discoveryBatteryDefault2 =
                        customDressActivity.discoveryBatteryDefault
                    if (discoveryBatteryDefault2 != null) {
                        discoveryBatteryDefault2.setDarkMode(true)
                    }
                    val modelPromptText2 = customDressActivity.mModelPromptTv
                    CustomDressActivity.showView(modelPromptText2)
                    val modelBtnLayout2 = customDressActivity.mModelBtnLayout
                    CustomDressActivity.showView(modelBtnLayout2)
                }
                Unit
            }
            10 -> {
                val p0 = p1 as Int?
                val receiver = this.receiver as CustomDressActivity
                if (p0 != null) {
                    when (p0) {
                        2, 3 -> {
                            receiver.mDefaultBatteryLayout.setVisibility(View.GONE)
                            receiver.mBelowBatteryLayout.setVisibility(View.GONE)
                            receiver.mVerticalBatteryLayout.setVisibility(View.VISIBLE)
                            // The params object is reused, so only one side's margin is written
                            // here. The other side keeps whatever value it held before.
                            val layoutParams = receiver.mVerticalBatteryLayout.getLayoutParams() as FrameLayout.LayoutParams
                            val dimensionPixelOffset = receiver.getResources().getDimensionPixelOffset(R.dimen.custom_dress_vertical_battery_margin_default)
                            if (p0 == 2) {
                                // These are android.view.Gravity bit flags: 51 is TOP | LEFT for
                                // state 2, and 53 is TOP | RIGHT for state 3.
                                layoutParams.gravity = 51
                                layoutParams.leftMargin = dimensionPixelOffset
                            } else {
                                layoutParams.gravity = 53
                                layoutParams.rightMargin = dimensionPixelOffset
                            }
                            receiver.mVerticalBatteryLayout.setLayoutParams(layoutParams)
                        }
                        4 -> {
                            receiver.mDefaultBatteryLayout.setVisibility(View.GONE)
                            receiver.mVerticalBatteryLayout.setVisibility(View.GONE)
                            receiver.mBelowBatteryLayout.setVisibility(View.VISIBLE)
                        }
                        else -> {
                            receiver.mVerticalBatteryLayout.setVisibility(View.GONE)
                            receiver.mBelowBatteryLayout.setVisibility(View.GONE)
                            receiver.mDefaultBatteryLayout.setVisibility(View.VISIBLE)
                        }
                    }
                }
                Unit
            }
            11 -> {
                val p0 = p1 as Int?
                val customDressActivity2 = this.receiver as CustomDressActivity
                LogUtil.logLazy("CustomDressActivity", StateLogMessage(p0, 2))
                if (p0 != null) {
                    val resLoadingView = customDressActivity2.mResLoadingView
                    val intValue2 = p0
                    val i = View.VISIBLE
                    // For 1, 2 or 3, exactly one of the three views is visible. Any other non-null
                    // value hides all three, and null changes nothing.
                    resLoadingView.setVisibility(if (intValue2 == 2) i else View.GONE)
                    customDressActivity2.mErrorLayout.setVisibility(if (p0 == 3) i else View.GONE)
                    customDressActivity2.mPickResLayout.setVisibility(if (p0 == 1) i else View.GONE)
                }
                Unit
            }
            12 -> {
                val p0 = p1 as String?
                val customDressActivity3 = this.receiver as CustomDressActivity
                // Nothing is applied once the activity is no longer alive or when the colour is
                // null.
                if (AcLog.isAlive(customDressActivity3) && p0 != null) {
                    try {
                        // Color.parseColor throws IllegalArgumentException for a string it cannot
                        // read. The error is logged and the mask keeps its previous colour.
                        customDressActivity3.mMaskView.setBackgroundColor(Color.parseColor(p0))
                    } catch (e: Exception) {
                        LogUtil.warn("CustomDressActivity", "updateMask error mask:".plus(p0))
                    }
                }
                Unit
            }
            13 -> {
                // The cast to a non-null Throwable throws if a null arrives, so onError never
                // receives null.
                val p1 = p1 as Throwable
                val errorSink = this.receiver as ErrorSink
                errorSink.onError(p1)
                Unit
            }
            14 -> {
                val p1 = p1 as EarScanStatusDTO?
                val dialogHolder = this.receiver as DialogHolder
                // A null status, or one for a different address than the view model's, is dropped
                // without logging.
                if (p1 != null && p1.getAddress() == dialogHolder.mViewModel.address) {
                    LogUtil.logLazy("EarScanFragmentV2", CustomEqLogMessage(12, p1))
                    dialogHolder.handleStatus(p1.getStatus())
                }
                Unit
            }
            15 -> {
                val p1 = p1 as EarphoneAddressStatus
                val receiver = this.receiver as DialogHolder
                // Only status 0 counts as success. The detection id and scan data go onto the host
                // activity's intent, and the animation and next fragment start only when the
                // parent is a GoldHearingDetectFragment. Otherwise only the flag and extras are
                // set.
                if (p1.getSetCommandStatus() == 0) {
                    LogUtil.log("EarScanFragmentV2", "startHearingEnhancementDetection send success...")
                    receiver.sendSuccess = true
                    val hostActivity = receiver.hostActivity
                    if (hostActivity != null) {
                        val intent = hostActivity.getIntent()
                        if (intent != null) {
                            intent.putExtra("detection_id", receiver.detectionId)
                            intent.putExtra("ear_scan_data", receiver.earScanData)
                        }
                    }
                    val parentFragment = receiver.getParentFragment() as? GoldHearingDetectFragment
                    if (parentFragment != null) {
                        LogUtil.logLazy("GoldHearingDetectFragmentV2", FragmentStateSupplier(parentFragment, 1))
                        LogUtil.log("GoldHearingDetectFragmentV2", "doLeftDetectingAnim")
                        parentFragment.mAnimView.seekTo(12150)
                        // play is skipped when the view is already running, so the seek does not
                        // trigger a second start.
                        if (!parentFragment.mAnimView.isPlaying()) {
                            parentFragment.mAnimView.play()
                        }
                        parentFragment.prepared = true
                        parentFragment.scheduleVideoEnd(
                            14066L,
                            16066L,
                            true
                        )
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
                    receiver.sendSuccess = true
                    receiver.handleSendFailure(p1.getSetCommandStatus())
                }
                Unit
            }
            16 -> {
                val p1 = p1 as EarphoneDTO?
                (this.receiver as EarDetection).onUpdateActiveEarphone2(p1)
                Unit
            }
            17 -> {
                val p0 = p1 as Int?
                val receiver = this.receiver as OneSpaceConnectPreference
                // The state is kept in a Ref that the lazy log supplier also holds. If that
                // supplier runs after the rewrite below, it logs the rewritten value.
                val stateRef = Ref.ObjectRef<Int?>()
                stateRef.element = p0
                LogUtil.logLazy("OneSpaceConnectPreference", LogMessageSupplier(19, stateRef, receiver))
                // A 5 that arrives while no connect is pending is treated as 3 and takes the final
                // branch. pendingConnect is set only by state 1 in this code.
                if (stateRef.element == 5 && !receiver.pendingConnect) {
                    stateRef.element = 3
                }
                val state = stateRef.element
                val h = receiver.titleUpdater
                val context = receiver.hostContext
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
                    // removeCallbacks runs before postDelayed so that at most one titleUpdater is
                    // queued. Repeated 5s restart the 3000 ms delay instead of stacking posts.
                    // States 1 and 2 cancel the pending post.
                    val handler = MelodyThreads.MainThread.handler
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
                // Any callbackId not listed above lands here.
                val deviceState = p1 as DeviceState
                (this.receiver as OneSpaceHeaderPreference).loadDeviceImage(deviceState)
                Unit
            }
        }
    }

    /**
     * Fixes arity 1 and callbackId 15, so a reference built this way always runs the DialogHolder
     * send-result branch.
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
