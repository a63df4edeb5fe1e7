/*
 * Routes several single-method callback interfaces through one class: each instance holds a kind,
 * a target and a payload, and each override casts those two to the types that one callback needs.
 * An instance must be registered only for the callback whose casts match what it was built with,
 * or the cast throws. Only onPreferenceClick branches on kind; the other overrides ignore it.
 */
package app.melody.settings

import android.content.Context

import androidx.preference.Preference

import callbacks.ActionCallbacks

import com.coui.appcompat.preference.COUIPreference
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.deviceinfo.DeviceInfoItem
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListFragment
import com.oplus.melody.ui.component.detail.headmotion.HeadMotionItem
import com.oplus.melody.ui.component.detail.highaudio.HighAudioItem
import com.oplus.melody.ui.component.detail.lab.LabItem
import com.oplus.melody.ui.component.detail.longpressvolume.LongPressVolumeViewModel
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.widget.MelodyRecommendedPreference

import androidx.appcompat.app.AlertDialog

import app.dress.PersonalDressFragment

import app.hearing3.EnhanceDataUtils
import app.hearing3.HearingEnhanceDetectFragment
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import hearingdetect.ResultObserver

import device.control.preference.DeviceControlPreferenceUtils

import longpressvolume.LongPressVolumeChildFragment

import app.permission.ui.DialogBuilder

/**
 * Consolidated dispatcher for single-method callback interfaces.
 */
class CallbackDispatcher(
    // Selects which callback body runs where several callbacks share one method.
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,
    MelodyRecommendedPreference.ItemListener, ActionCallbacks.OnConfirmListener, ActionCallbacks.OnActionListener,
    HearingEnhancementActivity.FetchResourceCallback, ResultObserver {

    /**
     * Shows the prepare-detect fragment with payload as an optional string, then clears the
     * activity's stored fetch callback so that field no longer holds this one-shot callback.
     */
    override fun onFetched() {
        val activity = target as HearingEnhancementActivity
        LogUtil.log("HearingEnhancementActivity", "switchToPrepareDetectFragmentV2.fetchResource, callback")
        activity.showPrepareDetectFragment(payload as String?)
        activity.mFetchResourceCallback = null
    }

    override fun onDetectResultChanged(value: Any?) {
        // value must be a non-null Int, or this cast throws.
        val restoreDesId = value as Int
        val fragment = target as HearingEnhanceDetectFragment
        fragment.restoreDescriptionId = restoreDesId
        LogUtil.logLazy("HearingEnhancementDetectCompleteFragment") { "restoreDesId = $restoreDesId" }
        // The id is written to the fragment and then read back from it, and viewModel must be
        // non-null for the branch below.
        val index = fragment.restoreDescriptionId
        // The restored id indexes the name table when ear scan is on, else the title table.
        val resId = if (fragment.viewModel!!.isEarScanEnabled) {
            EnhanceDataUtils.leftNameResIds.get(index)
        } else {
            EnhanceDataUtils.leftTitleResIds.get(index)
        }
        // A resource id of zero or less gives null completion text rather than a string lookup.
        fragment.showCompletionText(if (resId > 0) AppContext.context.getResources().getString(resId) else null)
        val desId = fragment.restoreDescriptionId
        // The DTO gets the restore id and the detection list, then the fragment's entity, which
        // must be non-null, is saved asynchronously.
        val hearingEnhanceDTO = payload as HearingEnhanceDataDTO
        hearingEnhanceDTO.setRestoreDesId(desId)
        hearingEnhanceDTO.setHearingEnhancementList(fragment.detectionInfoList)
        val entity = fragment.detectionEntity
        HearingEnhancementViewModel.saveEntityAsync(entity!!)
    }

    /**
     * Copies the new value and the changed preference's assignment onto the target preference, so
     * both must be ColorSingleSelectPreference. A null newValue becomes the string "null". The
     * value is then turned into a command using the fragment's product name.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        LogUtil.logLazy("LongPressVolumeChildFragment") {
            "onPreferenceChange, key = ${preference.key}, newValue = $newValue"
        }
        val value = newValue.toString()
        val selectPreference = target as ColorSingleSelectPreference
        selectPreference.setValue(value)
        selectPreference.setAssignment((preference as ColorSingleSelectPreference).getAssignment())
        val context = selectPreference.context
        val currentValue = selectPreference.value
        val fragment = payload as LongPressVolumeChildFragment
        val volume = DeviceControlPreferenceUtils.getFunctionCommand(context, currentValue, fragment.mProductName)
        // The command is sent only when the fragment has a volume view model, but the fragment's
        // value is updated either way, and returning true lets the preference keep the change.
        if (fragment.mVolumeViewModel != null) {
            // The empty trailing lambda means the send result is ignored.
            LongPressVolumeViewModel.sendLongPressSetting(
                selectPreference.context,
                fragment.mAddress,
                volume,
                2
            ) {}
        }
        fragment.updateValue(1, selectPreference.value)
        return true
    }

    /**
     * payload may be null and is passed through unchanged.
     */
    override fun onConfirm() {
        (target as PersonalDressFragment).onDressSelected(payload as PersonalDressDTO.PersonalDressData?)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Kinds 0, 5, 10 and 18 pick their handlers, and every other kind falls to the high audio
        // handler, so target must then be a HighAudioItem. The collect-logs and high audio
        // handlers take the context first, and the others take the item first.
        return when (kind) {
            0 -> LabItem.onLabClick(target as LabItem?, payload as Context?, preference)
            5 -> CollectLogsItem.onCollectLogsClick(payload as Context?, target as CollectLogsItem?, preference)
            10 -> DeviceInfoItem.onDeviceInfoClick(target as DeviceInfoItem?, payload as Context?, preference)
            18 -> HeadMotionItem.onHeadMotionClick(target as HeadMotionItem?, payload as Context?, preference)
            else -> HighAudioItem.onLorveTroClick(payload as Context?, target as HighAudioItem?, preference)
        }
    }

    override fun onAction() {
        val carouselId = (payload as CarouselDressDTO).carouselId
        val fragment = target as CarouselDressListFragment
        val activity = fragment.activity
        // Does nothing when the fragment has no activity or a dialog from an earlier call is still
        // showing, which keeps dialogs from stacking.
        if (activity != null) {
            val dialog = fragment.mDialog
            if (dialog == null || !dialog.isShowing) {
                val builder: AlertDialog.Builder = DialogBuilder(activity)
                builder.setTitle(2131820953)
                builder.setNegativeButton(2131821787) { dialogInterface, _ -> dialogInterface.dismiss() }
                // The positive button passes the carousel id captured above, and the negative one
                // only dismisses.
                builder.setPositiveButton(2131821411) { _, _ -> fragment.onDialogConfirmed(carouselId) }
                // The shown dialog is stored so the next call can check whether it is still
                // showing.
                fragment.mDialog = builder.show()
            }
        }
    }

    /**
     * Puts the preference in target and the context in payload, matching the casts in
     * onPreferenceClick.
     */
    constructor(context: Context, preference: COUIPreference, kind: Int) : this(kind, preference, context)
}
