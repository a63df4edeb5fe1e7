package app.dispatch2

import alert.AlertBuilder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.preference.Preference

import app.async.EventBus
import app.async.LiveDataHelper

import app.ai.helpers.OperatorUtils

import app.dispatch4.PositiveDialogClickListener

import collect.NoiseReductionVO

import com.airbnb.lottie.value.LottieFrameInfo
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.coui.appcompat.preference.COUIRecommendedPreference
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil
import com.oplus.melody.ui.component.control.BaseEarControlFragment
import com.oplus.melody.ui.component.control.CustomLongPressPreferenceFragment
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.about.NetworkView
import com.oplus.melody.ui.component.detail.adaptivevolume.AdaptiveVolumeItem
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.diagnostic.DiagnosticItem
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesConnectItem
import com.oplus.melody.ui.component.detail.questiontips.QuestionTipsItem
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.detail.vocalenhance.VocalEnhanceSwitchItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem
import com.oplus.melody.ui.component.detail.weardetection.ChannelSwitchItem
import com.oplus.melody.ui.widget.MelodyRadioPreference
import com.oplus.melody.ui.widget.sound.MelodyColorNumberPicker

import app.control.BottomSheetNoCancelFragment
import app.control.IntPair
import app.control.PreferenceLogSupplier

import app.dress.create.CameraResultLogSupplier

import entry.ListEntry

import app.debug.messages.EarphoneLogSupplier

import extractor.ControllerRegistry
import extractor.DeviceStateConsumer
import extractor.DeviceStateHolder

import function.Mapper

import app.detail.DialogClickHandler

import lottie.LottieColorHolder

import app.multiselect.ItemVisibilityHolder
import app.multiselect.MultiSelectDialogFragment

import app.callbacks2.NoiseReductionPreferenceController

import okhttp3.p_2


import app.hearing3.ResultCallback

import screen.ScreenStateMonitor

import sei.BondStateTask

import app.theme3.ThemeAttrUtil

import track.TrackExtractor

import util.ParsableBuffer
import app.util.SessionConstants
import util.ValueConsumer

import widget.ItemClickHelper

import ui.fragment.ZenModeFragment

import java.io.File

/**
 * Implements several callback interfaces at once; [type] selects the handler and [target] is its receiver.
 */

class CallbackDispatcher(type: Int, target: Any?) :
    p_2.b_2,
    Preference.OnPreferenceClickListener,
    SimpleLottieValueCallback<Any?>,
    COUIBottomSheetDialogFragment.OnDismissListener,
    ControllerRegistry.TimestampConverter,
    Preference.OnPreferenceChangeListener,
    MelodyColorNumberPicker.Listener,
    COUIRecommendedPreference.a_2,
    NetworkView.Listener,
    ItemClickHelper.Listener,
    BondStateTask.PayloadConsumer,
    ValueConsumer<Any?>,
    DiagnosisDialogUtil.DialogListener,
    Mapper<Any?, Any?>,
    ResultCallback<Any?> {
    /**
     * Set once in init. Each override casts target to the type its handler needs, so a mismatched
     * type and target pair fails with ClassCastException only when that callback fires.
     */
    val target: Any?
    val type: Int

    init {
        this.target = target
        this.type = type
    }

    override fun accept(value: Any?) {
        val entry = value as ListEntry
        (target as NoiseReductionVO.Builder).add(entry)
    }

    /**
     * True for every state other than SCREEN_OFF, not only for a screen-on state.
     */
    override fun apply(value: Any?): Any? {
        val state = value as ScreenStateMonitor.ScreenState
        return state != ScreenStateMonitor.ScreenState.SCREEN_OFF
    }

    override fun c(view: View) {
        QuestionTipsItem.onTipsClick(target as QuestionTipsItem, view)
    }

    override fun callback() {
        BoxLightItem.onDialogCallback(target as BoxLightItem)
    }

    override fun onResult(value: Any?) {
        val receiver = target
        // Type 28 handles a camera ActivityResult for CustomDressActivity; every other type treats
        // value as a Boolean permission result for ZenModeFragment.
        when (type) {
            28 -> {
                val result = value as ActivityResult
                LogUtil2.debug("CustomDressActivity", CameraResultLogSupplier(result, 0))
                // Any result code other than RESULT_OK leaves the layout unchanged.
                if (Activity.RESULT_OK == result.resultCode) {
                    val activity = receiver as CustomDressActivity
                    activity.mPickResLayout.visibility = View.GONE
                    activity.mResLoadingView.visibility = View.VISIBLE
                    // The file is always custom_dress_camera.png in the custom dress directory,
                    // whatever the result carries.
                    activity.handleSelectedFile(File(activity.mViewModel.getCustomDressDir(), "custom_dress_camera.png"))
                }
            }
            else -> {
                val granted = value as Boolean
                val fragment = receiver as ZenModeFragment
                // Reset runs before branching, so it happens on both grant and refusal.
                fragment.mPermissionHelper?.reset()
                if (granted) {
                    LogUtil2.info("ZenModeFragment", "user granted permission")
                    fragment.mTelephonyManager.listen(fragment.mPhoneStateListener, 32)
                } else {
                    LogUtil2.warn("ZenModeFragment", "user refused permission")
                    val showRationale = fragment.shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")
                    // Stored in a static, so the flag outlives this fragment instance.
                    ZenModeFragment.sShouldShowRationale = showRationale
                    // The settings dialog appears only when not suppressed and the platform would
                    // no longer show a rationale.
                    if (!fragment.mSuppressSettingsDialog && !showRationale) {
                        // The settings dialog is created once and reused afterwards
                        if (fragment.mSettingsDialog == null) {
                            val builder = AlertBuilder(fragment.requireContext())
                            builder.setTitleText(fragment.getString(2131821465))
                            builder.setPositive(fragment.getString(2131821269), PositiveDialogClickListener(11, fragment))
                            builder.setNegative(fragment.getString(2131821540), DialogClickHandler(4))
                            fragment.mSettingsDialog = builder.setCancelable(false).create()
                        }
                        // The message is set on every show, so a reused dialog still shows the
                        // current device name.
                        fragment.mSettingsDialog.c(fragment.getString(2131821503, DeviceUtils.getDisplayName(fragment.requireContext())))
                        fragment.mSettingsDialog.show()
                    }
                }
            }
        }
    }

    override fun toTargetTime(timeUs: Long): Long {
        val metadata = target as DeviceStateHolder
        // Converts microseconds to a sample index, clamped to [0, totalSamples - 1]; e.g.
        // 2,000,000 us at 44100 gives 88200.
        return SessionConstants.constrainValue(timeUs * metadata.sampleRate / 1000000L, 0L, metadata.totalSamples - 1L)
    }

    override fun consume(presentationTimeUs: Long, buffer: ParsableBuffer) {
        DeviceStateConsumer.consume(presentationTimeUs, buffer, (target as TrackExtractor).captionOutputs)
    }

    override fun getValue(frameInfo: LottieFrameInfo<Any?>): Any? {
        // frameInfo is ignored, so every frame gets the same theme colour, with 0 as the fallback.
        return ThemeAttrUtil.getAttrColor((target as LottieColorHolder).context, 2130969117, 0)
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (type) {
            7 -> {
                val checked = newValue as Boolean
                val fragment = target as CustomLongPressPreferenceFragment
                val group = fragment.mPreferenceGroup
                var handled = false
                // A null group or an unchecked value returns false and leaves the other radios as
                // they are.
                if (group != null && checked) {
                    val size = group.c.size
                    // Only the changed radio stays checked
                    for (index in 0 until size) {
                        val radio = group.h(index) as MelodyRadioPreference
                        if (radio != preference) {
                            radio.isChecked = false
                        } else {
                            val viewModel = fragment.mViewModel
                            if (viewModel != null) {
                                viewModel.mSelectedKey = radio.key
                            }
                        }
                    }
                    val viewModel = fragment.mViewModel
                    if (viewModel != null) {
                        val customSelected = viewModel.mCustomSelected
                        if (customSelected != null) {
                            // Posts true only when the selected key matches that string resource.
                            customSelected.post(viewModel.mSelectedKey == fragment.getString(2131821102))
                        }
                    }
                    LogUtil2.debug("CustomLongPressPreferenceFragment", PreferenceLogSupplier(1, preference))
                    handled = true
                }
                return handled
            }
            // Types 12 and 16 delegate; the else branch takes every type other than 7, 12 and 16.
            12 -> return AdaptiveVolumeItem.onSwitchChanged(target as AdaptiveVolumeItem, preference, newValue)
            16 -> return VocalEnhanceSwitchItem.onSwitchChanged(target as DetailMainViewModel, preference, newValue)
            else -> return ChannelSwitchItem.onSwitchChanged(target as MoreSettingViewModel, preference, newValue)
        }
    }

    override fun j() {
        val receiver = target
        when (type) {
            // Types 13, 14 and 22 are matched; any other type goes to DiagnosticItem.
            13 -> AutoFirmwareUpdateItem.onItemClick(receiver as AutoFirmwareUpdateItem)
            14 -> SpatialAudioItem.onItemClick(receiver as SpatialAudioItem)
            22 -> VoiceAssistItem.onItemClick(receiver as VoiceAssistItem)
            else -> DiagnosticItem.onItemClick(receiver as DiagnosticItem)
        }
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val receiver = target
        when (type) {
            // Type 1 delegates; every other type is handled as a BaseEarControlFragment click.
            1 -> return MultiDevicesConnectItem.onPreferenceClick(receiver as MultiDevicesConnectItem, preference)
            else -> {
                val fragment = receiver as BaseEarControlFragment
                var state = 0
                // A fast click leaves state at 0, so the method returns false and shows nothing.
                if (OperatorUtils.isRepeatedOperation(0)) {
                    LogUtil2.warn("BaseEarControlFragment", "setCustomMultiSelectPreference click too frequently, return")
                } else {
                    var context: Context? = fragment.activity
                    if (context != null) {
                        // Unwrap the context until an Activity is found
                        var activity: Activity? = null
                        // Walks the baseContext chain and stops at the first Activity; reaching a
                        // context that isn't a ContextWrapper ends with null.
                        while (true) {
                            if (context is ContextWrapper) {
                                if (!Activity::class.java.isInstance(context)) {
                                    context = context.baseContext
                                    continue
                                }
                                if (context is Activity) {
                                    activity = context
                                    break
                                }
                            }
                            activity = null
                            break
                        }
                        // Nothing is shown or posted while the host is finishing or destroyed.
                        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                            val dialog = fragment.mMultiSelectPreference.mMultiSelectDialog
                            // An already added dialog is dismissed and dropped, so the code below
                            // builds a fresh one from the current mMultiSelectVO.
                            if (dialog != null && dialog.isAdded) {
                                val multiSelect = fragment.mMultiSelectPreference
                                val shown = multiSelect.mMultiSelectDialog
                                if (shown != null) {
                                    shown.dismiss()
                                    multiSelect.mMultiSelectDialog = null
                                }
                            }
                            val multiSelect = fragment.mMultiSelectPreference
                            val routeValue = fragment.getRouteValue()
                            val manager = multiSelect.mFragmentManager
                            if (manager == null) {
                                LogUtil2.warn("CustomMultiSelectPreference", "show, mFragmentManager is null")
                            } else if (multiSelect.mShowType == 0) {
                                if (multiSelect.mMultiSelectDialog == null) {
                                    val vo = multiSelect.mMultiSelectVO
                                    val dialogFragment = MultiSelectDialogFragment(0)
                                    dialogFragment.mMultiSelectVO = vo
                                    multiSelect.mMultiSelectDialog = dialogFragment
                                    LogUtil2.debug("CustomMultiSelectPreference", EarphoneLogSupplier(24, multiSelect))
                                }
                                val current = multiSelect.mMultiSelectDialog
                                if (current != null && !current.isAdded) {
                                    current.show(manager, "CustomMultiSelectPreference")
                                } else {
                                    LogUtil2.warn("CustomMultiSelectPreference",
                                        "show already added or mMultiSelectDialog is null, " + multiSelect.mMultiSelectDialog)
                                }
                            } else {
                                // Panel arguments are set only when the panel is created, so later
                                // shows keep the first VO and routeValue.
                                if (multiSelect.mPanelFragment == null) {
                                    val panel = ItemVisibilityHolder()
                                    multiSelect.mPanelFragment = panel
                                    val bundle = Bundle()
                                    bundle.putParcelable("route_value", multiSelect.mMultiSelectVO)
                                    bundle.putInt("route_value2", routeValue)
                                    panel.arguments = bundle
                                }
                                // The sheet is created once and reused on later shows.
                                var sheet = multiSelect.mBottomSheet
                                if (sheet == null) {
                                    sheet = BottomSheetNoCancelFragment()
                                    multiSelect.mBottomSheet = sheet
                                    sheet.setDraggable(false)
                                    sheet.setMainPanelFragment(multiSelect.mPanelFragment)
                                }
                                sheet.show(manager, "CustomMultiSelectPreference")
                            }
                            // The event is posted even when mFragmentManager is null and nothing
                            // was shown; without mButtonAction both values are 0.
                            val buttonAction = fragment.mMultiSelectPreference.mButtonAction
                            val button = if (buttonAction != null) buttonAction.button else 0
                            if (buttonAction != null) {
                                state = buttonAction.action
                            }
                            val viewModel = fragment.mViewModel
                            val event = IntPair(button, state)
                            LiveDataHelper.post(viewModel.mControlEvent, event)
                        }
                    }
                    // Overwrites the action value, so every click that isn't too fast returns
                    // true.
                    state = 1
                }
                return state != 0
            }
        }
    }

    override fun onDismiss() {
        val controller = target as NoiseReductionPreferenceController
        // Dropping mDialog and mPanel lets the controller build new ones on the next open.
        EventBus.release(controller.mSubscription)
        controller.mDialog = null
        controller.mPanel = null
    }

}
