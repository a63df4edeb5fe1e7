/*
 * Keeps a switch row in step with the earphone's spatial sound switch and sends the user's changes
 * to it. The constructor watches the detail page's earphone LiveData twice. The first watch
 * enables the row only in connection state 2, and the second, through a mapped and de-duplicated
 * status, sets the check mark. onSwitchChange sends the new value with setFeatureSwitch and
 * accepts it at once, and a rejected status or an error later flips the switch back on the main
 * thread.
 */
package com.oplus.melody.ui.component.detail.spatial

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.preference.Preference
import app.async.MelodyThreads
import app.debug.messages.BooleanLogSupplier
import app.dispatch.MultiActionListener
import app.melody.mapper.EarphoneDtoMapper
import app.spatial.SpatialSoundCallback
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row with the earphone's own spatial sound switch, feature 27.
 */
class SpatialSoundItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.melody_ui_spatial_sound_title)
        // Not persisted, so the check mark comes only from the earphone's status and never from
        // stored preferences.
        isPersistent = false
        onPreferenceChangeListener = MultiActionListener(7, this)
        val earphoneLiveData = viewModel.getEarphoneLiveData(viewModel.macAddress)
        earphoneLiveData.observe(lifecycleOwner) { earphone: EarphoneDTO -> isEnabled = earphone.connectionState == 2 }
        // Mapper kind 26 gives 1 while the spatial sound status is on, 0 otherwise.
        val statusMapper = EarphoneDtoMapper(26)
        // Only a changed status reaches the row, so other earphone updates don't reset the check
        // mark.
        earphoneLiveData.map { earphone: EarphoneDTO -> statusMapper.apply(earphone) as Int? }.distinctUntilChanged()
            .observe(lifecycleOwner) { status -> onSpatialSoundStateChanged(this, status) }
    }

    companion object {
        private const val TAG = "SpatialSoundItem"
        private const val FEATURE_SPATIAL_SOUND = 27

        @JvmStatic
        fun onSwitchChange(item: SpatialSoundItem, preference: Preference, newValue: Any?): Boolean {
            val enabled = newValue as Boolean
            LogUtil2.debug(TAG, BooleanLogSupplier(22, enabled))
            // The future isn't awaited: returning true takes the new value now, and the result can
            // only undo it.
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_SPATIAL_SOUND, enabled, item.mViewModel.macAddress)
                .thenAccept { status -> onSetResult(item, enabled, status) }
                .exceptionally { error ->
                    onRequestFailed(error)
                    // This also catches an exception thrown in onSetResult; the handler may run
                    // off the main thread, so the rollback is posted there.
                    MelodyThreads.MainThread.mainExecutor.execute { item.isChecked = !enabled }
                    null
                }
            return true
        }

        /** A rejected command puts the switch back, on the main thread. */
        @JvmStatic
        fun onSetResult(item: SpatialSoundItem, enabled: Boolean, status: EarphoneAddressStatus?) {
            // A null status counts as a failure too: enabling with setCommandStatus 3 puts the
            // switch back to unchecked.
            if (status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setSpatialSound failed, enabled=$enabled")
                MelodyThreads.MainThread.mainExecutor.execute { item.isChecked = !enabled }
            }
        }

        @JvmStatic
        fun onSpatialSoundStateChanged(item: SpatialSoundItem, status: Int?): Any {
            // Only status 1 checks the switch; 0, null or any other value clears it.
            item.isChecked = status == 1
            return Unit
        }

        @JvmStatic
        fun onRequestFailed(error: Throwable?): Any? {
            LogUtil2.error(TAG, "setSpatialSound", error)
            return null
        }

        @JvmStatic
        fun handleValueChanged(callback: SpatialSoundCallback, value: Any?) {
            callback.onValueChanged(value)
        }

        @JvmStatic
        fun describeState(enabled: Boolean): String = "setSpatialSound enable: $enabled"
    }
}
