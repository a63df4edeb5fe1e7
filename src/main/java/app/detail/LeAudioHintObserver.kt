/*
 * Keeps the detail fragment's hasMenuLoaded flag in step with whether the device is connected,
 * then may show a one-time hint dialog and starts background work whose result comes back on the
 * main thread. The dialog and its builder live in static fields of LeAudioDialogHelper, so later
 * changes reuse them instead of building new ones. A preference flag records that the hint was
 * shown, and later changes skip it once that flag is set. The view model's state is moved off 0
 * before showing, which sends later passes to the "other dialog shown" branch.
 */
package app.detail

import android.app.Dialog
import android.content.SharedPreferences
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import app.action.DialogClickListener
import app.action.DialogDismissListener
import app.action.LeAudioDialogHelper
import app.action.MessageSupplier
import app.adapter.MidEndView
import app.async.FeatureOptions
import app.async.MelodyThreads
import app.control.ResultConsumer
import app.permission.ui.DialogBuilder
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import java.util.concurrent.CompletableFuture

// kind 0 reacts to device connection state changes, any other kind only refreshes the options menu.
class LeAudioHintObserver(@JvmField val owner: DetailMainFragment, @JvmField val kind: Int) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        val fragment = owner
        when (kind) {
            0 -> {
                val state = value as ConnectionStateSnapshot?
                val activity = fragment.activity
                // When the snapshot is null or the fragment has no activity, nothing runs, not
                // even the background work at the end.
                if (state != null && activity != null) {
                    // SPP snapshots use the general connection state and others use the headset
                    // state; either counts as connected only when it equals 2.
                    val connected = if (state.getIsSpp()) state.getConnectionState() == 2 else state.getHeadsetConnectionState() == 2
                    // The options menu is rebuilt only when the connected flag flips; the else
                    // branch just stores the same value again.
                    if (connected != fragment.hasMenuLoaded) {
                        fragment.hasMenuLoaded = connected
                        fragment.updateOptionsMenu()
                    } else {
                        fragment.hasMenuLoaded = connected
                    }
                    if (fragment.hasMenuLoaded) {
                        val preferences: SharedPreferences = LeAudioDialogHelper.preferences
                        val address = fragment.address
                        val hostActivity = fragment.activity
                        val viewModel: DetailMainViewModel = fragment.viewModel
                        if (hostActivity != null) {
                            val dto: EarphoneDTO? = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
                            if (dto != null && EarphoneUtils.supportsCapability(61190, dto.getEarCapability())) {
                                // Goes on when LE audio is supported, unless the whitelist option
                                // and the BR/LE coexistence option are both enabled.
                                if (FeatureOptions.isLeAudioSupported() && (!FeatureOptions.leaWhiteListEnable || !FeatureOptions.brLeCoexist)) {
                                    val hintPreferences: SharedPreferences = LeAudioDialogHelper.preferences
                                    if (hintPreferences.getBoolean("key_leaudio_dialog_hint_showed", false)) {
                                        LogUtil2.debug("m_bt_le.LeAudioDialogHelper", "checkAndShowLeAudioHintDialog has showed, no need to show.")
                                    } else {
                                        // The hint is offered only while the view model state is
                                        // 0; any other state is treated as another dialog being up
                                        // and is just logged.
                                        if (viewModel.getState() == 0) {
                                            viewModel.updateState(2, 2)
                                            val existingDialog: Dialog? = LeAudioDialogHelper.initialDialog
                                            // An existing dialog that is not showing ends the
                                            // whole handler early, so the background work below is
                                            // skipped for this change.
                                            if (existingDialog != null && !existingDialog.isShowing) {
                                                return
                                            }
                                            // The builder is created once and cached, so its
                                            // dismiss listener stays bound to the view model that
                                            // was current at that time.
                                            if (LeAudioDialogHelper.popupHelper == null) {
                                                val dialogBuilder = MidEndView(hostActivity)
                                                dialogBuilder.setMessageRes(2131822326)
                                                dialogBuilder.setPositiveAction(2131821355, DialogClickListener(0))
                                                val alertBuilder: AlertDialog.Builder = dialogBuilder.setOnDismissListener(DialogDismissListener(0, viewModel)).setCancelable(false)
                                                LeAudioDialogHelper.popupHelper = alertBuilder as MidEndView
                                            }
                                            val builder: DialogBuilder? = LeAudioDialogHelper.popupHelper
                                            val shownDialog: AlertDialog? = builder?.show()
                                            LeAudioDialogHelper.initialDialog = shownDialog
                                            shownDialog?.setCanceledOnTouchOutside(false)
                                            // The flag is written right after show, so the hint is
                                            // not offered again. The following return also skips
                                            // the background work for this change.
                                            hintPreferences.edit().putBoolean("key_leaudio_dialog_hint_showed", true).apply()
                                            LogUtil2.debugLazy("m_bt_le.LeAudioDialogHelper", MessageSupplier(0))
                                            return
                                        }
                                        LogUtil2.debug("m_bt_le.LeAudioDialogHelper", "checkAndShowLeAudioHintDialog other dialog shown")
                                    }
                                } else {
                                    LogUtil2.debug("m_bt_le.LeAudioDialogHelper", "checkAndShowLeAudioHintDialog, feature not support")
                                }
                            } else {
                                LogUtil2.debug("m_bt_le.LeAudioDialogHelper", "checkAndShowLeAudioHintDialog capability not support")
                            }
                        }
                    }
                    // Computes a value from the snapshot off the main thread, then hands the
                    // result together with the fragment and the snapshot to ResultConsumer on the
                    // main executor.
                    CompletableFuture.supplyAsync(NoiseUtils(state, 0))
                        .whenCompleteAsync(ResultConsumer(fragment, state, 2), MelodyThreads.MainThread.mainExecutor)
                }
            }
            else -> {
                fragment.updateOptionsMenu()
            }
        }
    }
}
