/*
 * Shows one earphone's high tone quality switch and keeps it in step with what the earphone
 * reports. Each earphone emission goes to a HiQualityResultHandler. onEarphoneChanged stores a
 * snapshot, enables the row for connection state 2 and sets the checked state from the snapshot.
 * Turning the switch off sends command 24 at once; turning it on first shows a dialog, and only
 * its positive button sends. Each new command cancels the previous one, and handleSetResult puts
 * the switch back to the opposite of the requested value when a command is rejected or fails.
 */
package com.oplus.melody.ui.component.detail.tonequality

import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.map
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.preference.Preference
import app.async.MelodyThreads
import app.earphone2.EarphoneActionFunction
import app.mapper2.DialogClickListener
import app.mapper2.EarphoneSnapshot
import app.mapper2.HiQualityPreferenceChangeListener
import app.mapper2.HiQualityPreferenceClickListener
import app.mapper2.HiQualityResultHandler
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import java.util.concurrent.CompletableFuture

/**
 * Detail row with the high quality audio (high tone quality) switch. Turning it on asks for
 * confirmation first; the switch follows the earphone's reported status.
 */
class HiQualityAudioItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The earphone as this row last saw it. */
    var mSnapshot: EarphoneSnapshot? = null

    /** The last switch command; a new one cancels it. */
    var mSetFuture: CompletableFuture<*>? = null

    /** The confirmation dialog while it is shown. */
    var mDialog: AlertDialog? = null

    /** The value waiting for a check to pass before it is sent. */
    var mPendingValue: Boolean? = null

    /**
     * Read from the view model on each access, so commands and logs always use its current
     * address.
     */
    val address: String
        get() = mViewModel.macAddress

    init {
        setTitle(R.string.melody_ui_high_tone_quality_title)
        // Not persistent: the checked state comes only from earphone snapshots and command
        // results, never from stored preferences.
        isPersistent = false
        onPreferenceChangeListener = HiQualityPreferenceChangeListener(this)
        onPreferenceClickListener = HiQualityPreferenceClickListener(this)
        // Every emission goes to a new handler with a null error.
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            HiQualityResultHandler(this, 0).invoke(earphone, null)
        }
    }

    companion object {
        private const val TAG = "HiQualityAudioItem"

        /** The earphone command that turns high tone quality on or off. */
        private const val CMD_HIGH_TONE_QUALITY = 24

        /** The whitelist marks the second generation of the feature with 2. */
        @JvmStatic
        fun hasHiQualityV2(function: WhitelistConfigDTO.Function?): Boolean {
            // Any other value, or a null function, gives false.
            return function?.highToneQuality == 2
        }

        /** The user turned the switch: on asks first, off is sent at once. */
        @JvmStatic
        fun handlePreferenceChange(item: HiQualityAudioItem, preference: Preference, newValue: Any?): Boolean {
            // The cast expects the Boolean that a switch preference delivers.
            val enabled = newValue as Boolean
            LogUtil2.debug(TAG, describe(item, "onPreferenceChange " + preference.key + " " + enabled))
            if (!enabled) {
                // Turning off needs no confirmation, and returning true lets the switch show off
                // at once. If handleSetResult then sees a rejection, it turns the switch back on.
                setHighToneQuality(item, false)
                return true
            }
            // Example: the switch is off and the user taps it. newValue is true, so the dialog
            // opens, and returning false keeps the switch off. Confirming through
            // handleDialogClick then checks it and sends the command.
            showConfirmDialog(item)
            // The switch turns on only after the user confirms.
            return false
        }

        /** A click on the disconnected row only explains why it does nothing. */
        @JvmStatic
        fun handlePreferenceClick(item: HiQualityAudioItem, preference: Preference): Boolean {
            // Reads the repository's current earphone rather than mSnapshot, so the check matches
            // the state at the moment of the click.
            val connected = isConnected(item)
            if (!connected) {
                AppContext.showToast(item.mContext, R.string.melody_ui_feature_disconnected)
            }
            // True when disconnected, so the click counts as handled; false when connected, so
            // normal handling goes on.
            return !connected
        }

        @JvmStatic
        fun onClickItem(item: HiQualityAudioItem) {
            // The switch is flipped by hand only when connected and the change is accepted, which
            // happens only for turning off. Turning on waits for the dialog, which sets the
            // checked state itself.
            if (!handlePreferenceClick(item, item) && handlePreferenceChange(item, item, !item.isChecked)) {
                item.isChecked = !item.isChecked
            }
        }

        @JvmStatic
        fun onItemClick(item: HiQualityAudioItem, view: View?) {
            onClickItem(item)
        }

        private fun showConfirmDialog(item: HiQualityAudioItem) {
            // A second request while the dialog is up is ignored, so two dialogs never stack.
            if (item.mDialog?.isShowing == true) {
                return
            }
            // The dismiss listener clears mDialog, so however the dialog closes, the next request
            // can build a new one.
            item.mDialog = AlertDialog.Builder(item.mContext)
                .setMessage(R.string.melody_ui_high_tone_quality_dialog_message)
                .setPositiveButton(R.string.melody_ui_high_tone_quality_dialog_open, DialogClickListener(item, true, 0))
                .setNegativeButton(android.R.string.cancel, DialogClickListener(item, false, 0))
                .setOnDismissListener { item.mDialog = null }
                .show()
        }

        /** Confirming sends [enabled]; any other button leaves the switch as the earphone has it. */
        @JvmStatic
        fun handleDialogClick(item: HiQualityAudioItem, enabled: Boolean, dialog: DialogInterface?, which: Int) {
            // Only the positive button sets and sends the value. Any other button restores the
            // snapshot's value, and with no snapshot the switch goes off.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                item.isChecked = enabled
                setHighToneQuality(item, enabled)
            } else {
                item.isChecked = item.mSnapshot?.isHighToneQualityOn == true
            }
            dialog?.dismiss()
        }

        @JvmStatic
        fun onDialogClick(item: HiQualityAudioItem, enabled: Boolean, dialog: DialogInterface?, which: Int) {
            handleDialogClick(item, enabled, dialog, which)
        }

        private fun setHighToneQuality(item: HiQualityAudioItem, enabled: Boolean) {
            // Cancelling completes the previous chain with an error. Its failure step then finds a
            // different future in mSetFuture and leaves the switch alone.
            item.mSetFuture?.cancel(true)
            // If the repository returns a null future, the whole chain is skipped and no result
            // ever reaches the switch.
            val future = EarphoneRepository2.getInstance().setBooleanCommand(CMD_HIGH_TONE_QUALITY, enabled, item.address)
            item.mSetFuture = future
            val callback = EarphoneActionFunction(item, enabled, 1)
            // The status is handled on the main thread by a callback built from the item and the
            // requested value.
            future?.thenAcceptAsync({ status -> invokeCallback(callback, status) }, MelodyThreads.MainThread.mainExecutor)
                ?.exceptionally { error ->
                    MelodyThreads.MainThread.mainExecutor.execute {
                        // The identity check runs on the main thread, so only the latest command's
                        // failure reverts the switch. Passing a null status makes handleSetResult
                        // treat the failure as a rejection.
                        if (item.mSetFuture === future) handleSetResult(item, enabled, null)
                    }
                    // After logging, the exceptionally step returns null, so the chain ends
                    // normally.
                    handleError(error as Throwable?)
                }
        }

        @JvmStatic
        fun invokeCallback(callback: EarphoneActionFunction, result: Any?): Any? {
            return callback.invoke(result)
        }

        /** A rejected command puts the switch back to what was there before. */
        @JvmStatic
        fun handleSetResult(item: HiQualityAudioItem, enabled: Boolean, status: EarphoneAddressStatus?): Any {
            // A missing status counts as a rejection, as does any non-zero setCommandStatus.
            // Example: sending on and getting status 1 logs a warning and unchecks the switch.
            if (status == null || status.setCommandStatus != 0) {
                LogUtil2.warn(TAG, "setHighToneQuality failed, enabled=$enabled")
                item.isChecked = !enabled
            } else {
                LogUtil2.debug(TAG, stateLogMessage(enabled))
            }
            return Unit
        }

        @JvmStatic
        fun handleError(error: Throwable?): Any? {
            LogUtil2.error(TAG, "setHighToneQuality", error)
            return null
        }

        /** The switch follows the earphone: usable while connected, on while its status is 1. */
        @JvmStatic
        fun onEarphoneChanged(item: HiQualityAudioItem, earphone: EarphoneDTO?) {
            // Without an earphone the row is disabled but keeps its checked state and its last
            // snapshot.
            if (earphone == null) {
                item.isEnabled = false
                return
            }
            val snapshot = EarphoneSnapshot(earphone)
            // The snapshot stored here is what a cancelled dialog falls back to.
            item.mSnapshot = snapshot
            LogUtil2.debug(TAG, describeSnapshot(snapshot))
            item.isEnabled = earphone.connectionState == 2
            item.isChecked = snapshot.isHighToneQualityOn
        }

        @JvmStatic
        fun handleEarphoneResult(item: HiQualityAudioItem, earphone: EarphoneDTO?, error: Throwable?): Any {
            // An error is only logged, and the row keeps its previous state.
            if (error != null) {
                LogUtil2.error(TAG, "earphone", error)
            } else {
                onEarphoneChanged(item, earphone)
            }
            return Unit
        }

        @JvmStatic
        fun handleCompletionResult(item: HiQualityAudioItem, value: Unit?, error: Throwable?): Any {
            // Only errors are logged, together with the row's state; success does nothing.
            if (error != null) {
                LogUtil2.error(TAG, describeItem(item), error)
            }
            return Unit
        }

        @JvmStatic
        fun handleHiQualityResult(handler: HiQualityResultHandler, result: Any?, error: Any?) {
            // Forwards the result and error to the handler unchanged.
            handler.invoke(result, error)
        }

        @JvmStatic
        fun handleHiQualityError(handler: HiQualityResultHandler, result: Any?, error: Any?) {
            // Forwards the result and error to the handler unchanged, in the same way as
            // handleHiQualityResult.
            handler.invoke(result, error)
        }

        /** New device info: the row reads the earphone again. */
        @JvmStatic
        fun handleDeviceInfo(item: HiQualityAudioItem, info: Any?): Any {
            // The info itself is not used. The current earphone is read from the repository and
            // applied to the row.
            onEarphoneChanged(item, EarphoneRepository2.getInstance().getEarphoneByAddress(item.address))
            return Unit
        }

        /** A connection state: only 2 (connected) enables the row. */
        @JvmStatic
        fun handleIntValue(item: HiQualityAudioItem, state: Int?): Any {
            // A null state is not equal to 2, so it disables the row.
            item.isEnabled = state == 2
            return Unit
        }

        @JvmStatic
        fun onValueChanged(item: HiQualityAudioItem, value: String?) {
            item.summary = value
        }

        /** A check passed (or failed) before a change: a waiting value is sent only when it passed. */
        @JvmStatic
        fun handleChangeListenerResult(item: HiQualityAudioItem, passed: Boolean) {
            // The pending value is used at most once. It is cleared before the result is checked,
            // so a failed check drops it and a later result finds nothing to send.
            val pending = item.mPendingValue ?: return
            item.mPendingValue = null
            if (passed) {
                // The switch is set before the command is sent, so a rejection in handleSetResult
                // can flip it back.
                item.isChecked = pending
                setHighToneQuality(item, pending)
            }
        }

        @JvmStatic
        fun handleClickListenerResult(item: HiQualityAudioItem, passed: Boolean) {
            // A failed check ignores the click, and a passed one runs the same toggle path as a
            // direct click.
            if (passed) {
                onClickItem(item)
            }
        }

        @JvmStatic
        fun handleIndexedResult(item: HiQualityAudioItem, index: Int, passed: Boolean) {
            LogUtil2.debug(TAG, "handleIndexedResult index=$index passed=$passed")
            // The index is only logged. The result is then handled like any other change check.
            handleChangeListenerResult(item, passed)
        }

        private fun isConnected(item: HiQualityAudioItem): Boolean {
            return EarphoneRepository2.getInstance().getEarphoneByAddress(item.address)?.connectionState == 2
        }

        /** The earphone of the row as a snapshot stream. */
        @JvmStatic
        fun supplyPrimary(item: HiQualityAudioItem): LiveData<EarphoneSnapshot> {
            // The repository's live data is cast to a typed stream, and each emission is wrapped
            // in a new snapshot.
            @Suppress("UNCHECKED_CAST")
            val source = EarphoneRepository2.getInstance().getEarphoneLiveData(item.address) as LiveData<EarphoneDTO>
            return source.map { EarphoneSnapshot(it) }
        }

        /** The connection state of the row's earphone. */
        @JvmStatic
        fun supplySecondary(item: HiQualityAudioItem): LiveData<Int> {
            return item.mViewModel.connectionStateOf(item.address)
        }

        /** Whether the row's earphone reports high tone quality on now. */
        @JvmStatic
        fun supplyDefault(item: HiQualityAudioItem): Boolean {
            val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(item.address)
            // Gives false when the repository has no earphone for the address.
            return earphone != null && EarphoneSnapshot(earphone).isHighToneQualityOn
        }

        @JvmStatic
        fun createLazyValue(item: HiQualityAudioItem): LiveData<EarphoneSnapshot> = supplyPrimary(item)

        @JvmStatic
        fun describe(item: HiQualityAudioItem, message: String): String {
            return message + ", " + describeItem(item)
        }

        @JvmStatic
        fun describeItem(item: HiQualityAudioItem): String {
            // The address is masked before it goes into the log line.
            return "address=" + LogUtil2.maskAddress(item.address) + ", checked=" + item.isChecked + ", enabled=" + item.isEnabled
        }

        @JvmStatic
        fun describeSnapshot(snapshot: EarphoneSnapshot): String {
            // The codec type is logged next to the on state of each snapshot.
            return "onEarphoneChanged hiResOn=" + snapshot.isHighToneQualityOn + ", codecType=" + snapshot.codecType
        }

        @JvmStatic
        fun describeSupport(phoneSupport: Boolean, earSupport: Boolean): String {
            return "isHiQualitySupport phone=$phoneSupport, ear=$earSupport"
        }

        @JvmStatic
        fun stateLogMessage(enabled: Boolean): String {
            return "setHighToneQuality succeed, enabled=$enabled"
        }
    }
}
