package com.oplus.melody.ui.component.detail.hearingoptimize

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.preference.Preference
import app.async.MelodyThreads
import app.detail.DetailErrorHandler
import app.dispatch.DialogClickListener
import app.earphone2.EarphoneActionFunction
import app.earphone4.HearingOptimizeInvoker
import app.earphone4.HearingOptimizeState
import app.earphone4.HearingOptimizeSupplier
import app.gamemode.GameModeMainVO
import app.gamemode.GameModeVO
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.btsdk.api.data.GameSoundInfo
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel

/**
 * Detail row with the hearing optimization switch, feature 56. It cannot be on together with game
 * mode, so turning it on while game mode is on asks first.
 */
class HearingOptimizeItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** True while the earphone's game mode main switch is on. */
    var mGameModeOn = false

    /** The confirmation dialog while it is shown. */
    var mDialog: AlertDialog? = null

    init {
        setTitle(R.string.melody_ui_hearing_optimize_title)
        isPersistent = false
        setOnPreferenceChangeListener { preference, newValue -> onPreferenceChanged(this, preference, newValue) }
        val stateInvoker = HearingOptimizeInvoker(this, 0)
        @Suppress("UNCHECKED_CAST")
        (HearingOptimizeSupplier(this, 0).get() as LiveData<HearingOptimizeState>)
            .observe(lifecycleOwner) { state -> stateInvoker.invoke(state) }
        val gameModeInvoker = HearingOptimizeInvoker(this, 1)
        @Suppress("UNCHECKED_CAST")
        (HearingOptimizeSupplier(this, 1).get() as LiveData<GameModeVO>)
            .observe(lifecycleOwner) { vo -> gameModeInvoker.invoke(vo) }
    }

    companion object {
        private const val TAG = "HearingOptimizeItem"
        private const val FEATURE_HEARING_OPTIMIZE = 56

        @Suppress("UNCHECKED_CAST")
        private fun earphone(item: HearingOptimizeItem): LiveData<EarphoneDTO> =
            EarphoneRepository2.getInstance().getEarphoneLiveData(item.mViewModel.macAddress) as LiveData<EarphoneDTO>

        /** The row's hearing optimization state. */
        @JvmStatic
        fun supplyValue(item: HearingOptimizeItem): LiveData<HearingOptimizeState> =
            Transformations.map(earphone(item)) { HearingOptimizeState(it) }

        /** The row's game mode state, which hearing optimization must not run with. */
        @JvmStatic
        fun supplyAlternateValue(item: HearingOptimizeItem): LiveData<GameModeVO> =
            Transformations.map(earphone(item)) { GameModeVO(it) }

        @JvmStatic
        fun onHearingOptimizeState(item: HearingOptimizeItem, state: HearingOptimizeState): Any {
            LogUtil2.debug(TAG, describe(state))
            item.isEnabled = state.connectionState == 2
            item.isChecked = state.status == 1
            return Unit
        }

        @JvmStatic
        fun onGameMode(item: HearingOptimizeItem, vo: GameModeVO): Any {
            item.mGameModeOn = vo.isMainEnable
            return Unit
        }

        @JvmStatic
        fun onStateChanged(item: HearingOptimizeItem?, vo: GameModeMainVO?): Any {
            if (item != null && vo != null) {
                item.mGameModeOn = vo.gameModeMainEnabled()
            }
            return Unit
        }

        @JvmStatic
        fun onGameSoundInfoChanged(item: HearingOptimizeItem, info: GameSoundInfo): Any {
            LogUtil2.debug(TAG, buildGameSoundLog(info))
            return Unit
        }

        /** On while game mode is on asks first; otherwise the change is sent at once. */
        @JvmStatic
        fun onPreferenceChanged(item: HearingOptimizeItem?, preference: Preference, newValue: Any?): Boolean {
            if (item == null) {
                return false
            }
            val enabled = newValue as Boolean
            if (enabled && item.mGameModeOn) {
                if (item.mDialog?.isShowing != true) {
                    item.mDialog = AlertDialog.Builder(item.mContext)
                        .setMessage(R.string.melody_ui_hearing_optimize_dialog_message)
                        .setPositiveButton(android.R.string.ok, DialogClickListener(item, true, 4))
                        .setNegativeButton(android.R.string.cancel, DialogClickListener(item, false, 4))
                        .setOnDismissListener { item.mDialog = null }
                        .show()
                }
                return false
            }
            setEnabled(item, enabled)
            return true
        }

        @JvmStatic
        fun onDialogClick(item: HearingOptimizeItem, enable: Boolean, dialog: DialogInterface, which: Int) {
            if (which == DialogInterface.BUTTON_POSITIVE && enable) {
                item.isChecked = true
                setEnabled(item, true)
            }
            dialog.dismiss()
        }

        private fun setEnabled(item: HearingOptimizeItem, enabled: Boolean) {
            LogUtil2.debug(TAG, formatLog(enabled))
            EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_HEARING_OPTIMIZE, enabled, item.mViewModel.macAddress)
                .thenAccept { status -> invokeAction(EarphoneActionFunction(item, enabled, 4), status) }
                .exceptionally { error -> DetailErrorHandler(item, enabled, 3).apply(error); null }
        }

        @JvmStatic
        fun invokeAction(action: EarphoneActionFunction, result: Any?) {
            action.invoke(result)
        }

        /** A rejected command puts the switch back, on the main thread. */
        @JvmStatic
        fun handleSetResult(item: HearingOptimizeItem, enabled: Boolean, status: EarphoneAddressStatus?): Any {
            if (status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setHearingOptimize failed, enabled=$enabled")
                MelodyThreads.MainThread.mainExecutor.execute { updateChecked(item, !enabled) }
            }
            return Unit
        }

        @JvmStatic
        fun handleSetError(item: HearingOptimizeItem, enabled: Boolean, error: Throwable?): Any? {
            LogUtil2.error(TAG, "setHearingOptimize enabled=$enabled", error)
            MelodyThreads.MainThread.mainExecutor.execute { updateChecked(item, !enabled) }
            return null
        }

        @JvmStatic
        fun updateChecked(item: HearingOptimizeItem, checked: Boolean) {
            item.isChecked = checked
        }

        @JvmStatic
        fun updateSwitchState(item: HearingOptimizeItem, checked: Boolean) {
            updateChecked(item, checked)
        }

        @JvmStatic
        fun describe(state: HearingOptimizeState): String =
            "onHearingOptimizeState address=" + LogUtil2.maskAddress(state.address) + ", status=" + state.status + ", connectionState=" + state.connectionState

        @JvmStatic
        fun buildItemLog(item: HearingOptimizeItem): String =
            "HearingOptimizeItem address=" + LogUtil2.maskAddress(item.mViewModel.macAddress) + ", checked=" + item.isChecked + ", gameModeOn=" + item.mGameModeOn

        @JvmStatic
        fun buildGameSoundLog(info: GameSoundInfo): String = "onGameSoundInfoChanged $info"

        @JvmStatic
        fun formatLog(enabled: Boolean): String = "setHearingOptimize enabled=$enabled"
    }
}
