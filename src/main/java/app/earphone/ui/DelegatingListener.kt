/*
 * Acts as the preference change listener, preference click listener, value mapper, bottom-sheet
 * dismiss listener and activity result callback for several unrelated screens, picking a branch
 * from the integer kind fixed at construction. Every branch casts targetOther to the concrete type
 * it expects, so the caller must pair kind and target correctly; a mismatch fails with
 * ClassCastException at the cast. The remaining plain methods ignore kind and each assume one
 * target type. DropDetectionFragment, for example, builds kind 0 with itself as target for its
 * switch preference.
 */
package app.earphone.ui

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Intent
import android.text.TextUtils
import androidx.activity.result.ActivityResult
import androidx.preference.Preference
import app.callbacks.AnimationUpdateCallback
import mapping.ValueMapper
import app.earphone.props.HeadMotionFragment
import app.motion.StateGetter
import app.devicecard4.ScreenStateRepository
import com.oplus.melody.model.db.ProvisionalWhitelistEntity as RecordEntity
import androidx.collection.ArraySet
import app.hearing3.HearingEnhancementListFragment
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import androidx.activity.result.ActivityResultCallback
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.oplus.melody.common.util.IntentUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.miniapp.MelodyMiniAppActivity
import com.oplus.melody.miniapp.MiniStatementActivity
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.onespace.OneSpaceVM
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem
import com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem
import com.oplus.melody.ui.component.detail.gamemode.GameSetItem
import com.oplus.melody.ui.component.hearingenhance.widget.VoiceWaveView
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference

// Adapter implementing several listener interfaces; kind selects the behaviour
// and targetOther holds the object it works on.
class DelegatingListener(
    val kind: Int,
    val targetOther: Any?,
) : Preference.OnPreferenceChangeListener, ValueMapper, COUIBottomSheetDialogFragment.OnDismissListener,
    Preference.OnPreferenceClickListener, ActivityResultCallback<Any?> {

    /**
     * Returns true on every path, so the preference framework always accepts and stores the new
     * value, even for keys that nothing below handles.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        when (kind) {
            0 -> {
                val fragment = targetOther as DropDetectionFragment
                val preference2 = fragment.viewModel
                val sw = newValue as Boolean
                // newValue must be a Boolean or the cast throws; the device is addressed through
                // the fragment's view model, which must already be initialised.
                EarphoneRepository2.getInstance().setSafeRemindEnable(22, sw, preference2.address)
                return true
            }
            else -> {
                val valueStr = newValue.toString()
                val key = preference.getKey()
                if (key == "pref_head_motion_answer_call") {
                    // For answering, the string "nod" maps to mode 0 and any other string to mode
                    // 1.
                    val isNod = "nod" == valueStr
                    val value = if (isNod) 0 else 1
                    val manager = targetOther as HeadMotionFragment
                    manager.applyMode(value)
                    manager.updateMode(value)
                } else if (key == "pref_head_motion_reject_call") {
                    // Rejecting uses the opposite mapping to answering: "nod" gives mode 1 and
                    // anything else 0, so the same gesture string leads to a different mode under
                    // each key.
                    val isNod = "nod" == valueStr
                    val value = if (isNod) 1 else 0
                    val manager = targetOther as HeadMotionFragment
                    manager.applyMode(value)
                    manager.updateMode(value)
                }
                // Keys other than the two head-motion keys fall through with no action.
                return true
            }
        }
    }

    override fun apply(input: Any?): Any? {
        when (kind) {
            1 -> {
                val list = input as List<*>
                // Presized to the input; the output holds one converted element per input element
                // in the same order, and any element that is not a RecordEntity throws.
                val newList = ArrayList<Any?>(list.size)
                for (element in list) {
                    newList.add(ScreenStateRepository.convert(element as RecordEntity, null, 2))
                }
                return newList
            }
            14 -> {
                val dto = input as EarphoneDTO
                val ownerLatch = targetOther as OneSpaceVM
                // For SPP devices, the DTO's own connection state is returned unchanged.
                if (dto.isSupportSpp()) {
                    return dto.getConnectionState()
                }
                // Example for a non-SPP device: headset state 2 or 4 is returned unchanged. For
                // headset state 0, the earphone stored under ownerLatch.deviceAddress is checked;
                // if it is connected the result is 2, otherwise 0.
                if (dto.getHeadsetConnectionState() == 2 || dto.getHeadsetConnectionState() == 4 ||
                    !EarphoneUtils.isConnected(EarphoneRepository2.getInstance().getEarphoneByAddress(ownerLatch.deviceAddress))) {
                    return dto.getHeadsetConnectionState()
                }
                return 2
            }
            else -> {
                // Any other kind passes the DTO to the target StateGetter and returns its result.
                val dto = input as EarphoneDTO
                return (targetOther as StateGetter).get(dto)
            }
        }
    }

    override fun onActivityResult(activityResult: Any?) {
        val result = activityResult as ActivityResult
        // Only result code 101 acts, by finishing the target activity; every other result code is
        // ignored.
        if (result.resultCode == 101) {
            LogUtils.debug("MelodyMiniAppActivity", "exit")
            (targetOther as MelodyMiniAppActivity).finish()
        }
    }

    /**
     * Recomputes the edit-mode toolbar for the hearing enhancement list: an empty or null
     * selection gives select-all state 0, otherwise state 1 or 2 as computed below.
     */
    fun refreshEntries(value: ArraySet<*>?) {
        val activityManager = targetOther as HearingEnhancementListFragment
        if (activityManager.isEditing) {
            activityManager.toolbar.setTitle(activityManager.toolbarTitle)
        }
        if (value == null || value.isEmpty()) {
            activityManager.updateSelectAllTitle(0)
        } else {
            val adapter = activityManager.adapter!!
            val items = adapter.items
            // 2 when every entity is selected or is the current one, otherwise 1
            var contains = items != null
            // Non-entity items are skipped. Example: for entities A, B and C with A and B selected
            // and C current, the result is state 2; with no current entity it is state 1. A null
            // item list also gives state 1.
            if (items != null) {
                for (element in items) {
                    if (element is HearingEnhancementEntity) {
                        val entity = element as HearingEnhancementEntity
                        if (!adapter.selectedItems.contains(entity) && (adapter.currentEntity == null || !TextUtils.equals(adapter.currentEntity!!.getUid(), entity.getUid()))) {
                            contains = false
                            break
                        }
                    }
                }
            }
            if (contains) {
                activityManager.updateSelectAllTitle(2)
            } else {
                activityManager.updateSelectAllTitle(1)
            }
        }
        // Enabling depends on the adapter's own selection, not on the value argument; the adapter
        // must be non-null here.
        activityManager.navigationItem.setEnabled(!activityManager.adapter!!.selectedItems.isEmpty())
    }

    fun stopAnimations(ignored: Any?) {
        // Starts a sequential animation for each wave, replacing the previous one
        val voiceWaveView = targetOther as com.oplus.melody.ui.component.hearingenhance.widget.VoiceWaveView
        // Waves that are null or have no segments get no new set and keep whatever animator is
        // already stored at their index.
        for (i in voiceWaveView.waves.indices) {
            val feature = voiceWaveView.waves[i]
            if (feature != null && feature.segments != null) {
                val set = AnimatorSet()
                val size = feature.segments.size()
                val animatorArr = arrayOfNulls<ValueAnimator>(size)
                for (i2 in 0 until size) {
                    val waveParamsList = feature.segments.valueAt(i2)
                    // Each segment becomes a one-shot animator from its start value to its end
                    // value, with its own delay and duration; the set then plays them in index
                    // order.
                    val ofFloat = ValueAnimator.ofFloat(waveParamsList.from, waveParamsList.to)
                    ofFloat.setInterpolator(voiceWaveView.interpolator)
                    ofFloat.setRepeatCount(0)
                    ofFloat.setStartDelay(waveParamsList.startDelay)
                    ofFloat.setDuration(waveParamsList.duration)
                    ofFloat.addUpdateListener(
                        AnimationUpdateCallback(voiceWaveView, ofFloat, feature.index, 1))
                    animatorArr[i2] = ofFloat
                }
                set.playSequentially(*animatorArr)
                set.addListener(voiceWaveView.animatorListener)
                // The new set starts before the previous set at the same index is cancelled.
                // Removing that set's listeners after cancel stops it from sending any later
                // callbacks to the view.
                set.start()
                if (voiceWaveView.animators != null) {
                    val animator = voiceWaveView.animators.get(i)
                    animator?.let { it.cancel(); it.removeAllListeners() }
                }
                voiceWaveView.animators.put(i, set)
            }
        }
        // Once the wave sets are running, the idle animator is cancelled and detached.
        if (voiceWaveView.idleAnimator != null) {
            voiceWaveView.idleAnimator.cancel()
            voiceWaveView.idleAnimator.removeAllListeners()
        }
    }

    fun handleGameSet() {
        val fragment = targetOther as GameSetItem
        com.oplus.melody.ui.component.detail.gamemode.GameSetItem.handleGameSetClick(fragment)
    }

    override fun onDismiss() {
        val item = targetOther as com.oplus.melody.ui.component.detail.equalizer.EqualizerItem
        com.oplus.melody.ui.component.detail.equalizer.EqualizerItem.handleDismiss(item)
    }

    override fun onPreferenceClick(pref: Preference): Boolean {
        when (kind) {
            11 -> {
                val item = targetOther as FitDetectionItem
                // The handler's return value goes straight back to the preference framework as the
                // click's consumed flag.
                return com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem.handlePreferenceClick(item, pref)
            }
            13 -> {
                val item2 = targetOther as FreeDialogItem
                return com.oplus.melody.ui.component.detail.freedialog.FreeDialogItem.handlePreferenceClick(item2, pref)
            }
            else -> {
                val switch = targetOther as AutoSwitchLinkSwitchPreference
                return com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference.handlePreferenceClick(switch, pref)
            }
        }
    }

    fun onClick() {
        val activity = targetOther as MiniStatementActivity
        // Any exception thrown while building or starting the statement page intent is logged
        // instead of propagating.
        try {
            val intent = Intent("com.coloros.bootreg.activity.statementpage")
            intent.putExtra("statement_intent_flag", 2)
            IntentUtils.startActivity(activity, intent)
        } catch (e: Exception) {
            LogUtils.error("MiniStatementActivity", "onEntryStatementPage", e)
        }
    }

}
