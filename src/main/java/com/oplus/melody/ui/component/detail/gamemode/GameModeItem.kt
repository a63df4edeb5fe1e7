/*
 * A switch row for the detail page's earphone that sends the low latency command (feature 6) and
 * mirrors the state the earphone reports. Flipping the switch calls setFeatureSwitch. The
 * command's future passes its result to CommandResultConsumer. If the command throws, the switch
 * goes back to its old value on the main thread and the error is logged. Separately, each earphone
 * update is mapped into a GameModeVO and passed to onGameModeChanged, which sets whether the row
 * is usable and whether it is checked.
 */
package com.oplus.melody.ui.component.detail.gamemode

import android.content.Context
import androidx.lifecycle.map
import androidx.lifecycle.LifecycleOwner
import app.async.MelodyThreads
import app.gamemode.GameModeVO
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import ui.fragment.CommandResultConsumer

/**
 * Detail row with the game mode (low latency) switch, feature 6.
 */
class GameModeItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.melody_ui_game_low_latency_title)
        // The checked state is not saved to shared preferences; it comes only from the earphone
        // updates observed below and from the revert paths.
        isPersistent = false
        // The listener returns true, so the switch flips at once, before the earphone answers; a
        // failure flips it back afterwards.
        setOnPreferenceChangeListener { _, newValue ->
            val enabled = newValue as Boolean
            EarphoneRepository2.getInstance().setFeatureSwitch(GameSetViewModel.FEATURE_GAME_MODE, enabled, viewModel.macAddress)
                .thenAccept(CommandResultConsumer(this, enabled, 2))
                .exceptionally { error ->
                    MelodyThreads.MainThread.mainExecutor.execute { applyState(this, !enabled) }
                    // handleError returns null, which completes the exceptionally stage normally
                    // with a null value.
                    handleError(error)
                }
            true
        }
        viewModel.getEarphoneLiveData(viewModel.macAddress).map { earphone: EarphoneDTO -> GameModeVO(earphone) }
            .observe(lifecycleOwner) { vo -> onGameModeChanged(this, vo) }
    }

    companion object {
        private const val TAG = "GameModeItem"

        @JvmStatic
        fun onGameModeChanged(item: GameModeItem, vo: GameModeVO) {
            LogUtil2.debug(TAG, describeForLog(vo))
            // The row is usable only while connectionState is 2, and it is checked only while
            // status is 1.
            item.isEnabled = vo.connectionState == 2
            item.isChecked = vo.status == 1
        }

        /** A rejected command puts the switch back, on the main thread. */
        @JvmStatic
        fun handleCommandResult(item: GameModeItem, enabled: Boolean, status: EarphoneAddressStatus?) {
            // A null status and a non-zero setCommandStatus both count as failure. For example,
            // enabled=true with setCommandStatus 1 posts applyState(item, false) to the main
            // executor, so the switch shows off again.
            if (status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setGameMode failed, enabled=$enabled")
                MelodyThreads.MainThread.mainExecutor.execute { applyState(item, !enabled) }
            }
        }

        @JvmStatic
        fun handleError(error: Throwable?): Void? {
            LogUtil2.error(TAG, "setGameMode", error)
            return null
        }

        @JvmStatic
        fun applyState(item: GameModeItem, enabled: Boolean) {
            item.isChecked = enabled
        }

        @JvmStatic
        fun describeForLog(vo: GameModeVO): String =
            "onGameModeChanged address=" + LogUtil2.maskAddress(vo.address) + ", status=" + vo.status + ", connectionState=" + vo.connectionState
    }
}
