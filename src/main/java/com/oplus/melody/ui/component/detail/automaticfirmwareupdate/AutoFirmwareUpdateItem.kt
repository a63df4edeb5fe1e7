package com.oplus.melody.ui.component.detail.automaticfirmwareupdate

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import app.async.LiveDataHelper
import app.detail.DialogDismissHandler
import app.devicecard.ObserverDispatcher
import app.firmware.FirmwareRepository
import app.firmware.upgrade.MultiClickListener
import app.melody.dispatch.MelodyActionHandler
import com.coui.appcompat.preference.COUISwitchPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.firmware.FirmwareDTO
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes

/**
 * Detail row with the switch for automatic firmware updates. Turning it on asks for confirmation
 * first; the state shown follows the earphone's auto OTA switch.
 */
class AutoFirmwareUpdateItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUISwitchPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel
    private val mContext: Context = context

    /** The confirmation dialog while it is shown. */
    var mDialog: AlertDialog? = null

    /** The newest firmware known for the device, null until one is found. */
    var mFirmware: FirmwareDTO? = null

    /** The last firmware status text reported for the device. */
    var mStatus: String? = null

    init {
        setTitle(R.string.melody_ui_firmware_auto_update)
        isPersistent = false
        // The handler takes the switch's change as its result (kind 5); the switch then follows the earphone's.
        setOnPreferenceChangeListener { _, newValue ->
            MelodyActionHandler(5, this, viewModel.macAddress).onResult(newValue as Boolean)
            false
        }
        viewModel.connectionStateOf(viewModel.macAddress).observe(lifecycleOwner) { state ->
            isEnabled = state == 2
            updateSwitch(this)
        }
        viewModel.getEarphoneLiveData(viewModel.macAddress).observe(lifecycleOwner) { earphone ->
            onUpdateResult(this, earphone, null)
        }
        // The newer firmware that a check found is told in the row's summary.
        LiveDataHelper.map(FirmwareRepository.getInstance().getFirmwareInfo(viewModel.macAddress)) { firmware ->
            if (firmware == null) null else context.getString(R.string.melody_ui_firmware_upgrade_new_version_found)
        }.observe(lifecycleOwner, ObserverDispatcher(13, this))
    }

    companion object {
        private const val TAG = "AutoFirmwareUpdateItem"

        /** Opens the firmware upgrade screen of the device. */
        @JvmStatic
        fun onItemClick(item: AutoFirmwareUpdateItem): Boolean {
            val viewModel = item.mViewModel
            DetailRoutes.open(item.mContext, "/ui/firmware_upgrade", viewModel)
            return true
        }

        @JvmStatic
        fun onItemClick(item: AutoFirmwareUpdateItem, preference: Preference): Boolean {
            LogUtil2.debug(TAG, "onItemClick " + preference.key)
            return onItemClick(item)
        }

        /** Switch toggled: turning on asks first, turning off is sent at once. */
        @JvmStatic
        fun onSwitchChanged(item: AutoFirmwareUpdateItem, checked: Boolean) {
            onSwitchChanged(item, item.mViewModel.macAddress, checked)
        }

        @JvmStatic
        fun onSwitchChanged(item: AutoFirmwareUpdateItem, address: String, checked: Boolean): Boolean {
            LogUtil2.debug(TAG, buildMessage(item, "onSwitchChanged checked=$checked"))
            if (!checked) {
                EarphoneRepository2.getInstance().setUpgradeSwitchState(0, address)
                return true
            }
            if (item.mDialog?.isShowing == true) {
                return false
            }
            item.mDialog = AlertDialog.Builder(item.mContext)
                .setMessage(R.string.melody_ui_firmware_auto_update_dialog_message)
                .setPositiveButton(R.string.melody_ui_firmware_auto_update_dialog_open, MultiClickListener(0, item, address))
                .setNegativeButton(android.R.string.cancel, MultiClickListener(0, item, address))
                .setOnDismissListener(DialogDismissHandler(1, item))
                .show()
            // The switch stays off until the user confirms.
            return false
        }

        /** Confirming turns the auto update on for the address; any other button keeps it off. */
        @JvmStatic
        fun onDialogClick(item: AutoFirmwareUpdateItem, address: String, dialog: DialogInterface?, which: Int) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                EarphoneRepository2.getInstance().setUpgradeSwitchState(1, address)
                item.isChecked = true
            } else {
                item.isChecked = false
            }
            dialog?.dismiss()
        }

        @JvmStatic
        fun onDialogClick(dialog: DialogInterface, which: Int) {
            LogUtil2.debug(TAG, "onDialogClick which=$which")
            dialog.dismiss()
        }

        @JvmStatic
        fun onDialogDismiss(item: AutoFirmwareUpdateItem, dialog: DialogInterface?) {
            if (item.mDialog === dialog || dialog == null) {
                item.mDialog = null
            }
            updateSwitch(item)
        }

        /** The switch follows the earphone's auto OTA switch (1 is on). */
        @JvmStatic
        fun onUpdateResult(item: AutoFirmwareUpdateItem, earphone: EarphoneDTO?, error: Throwable?) {
            if (error != null || earphone == null) {
                LogUtil2.warn(TAG, "onUpdateResult earphone=$earphone error=$error")
                return
            }
            item.isChecked = earphone.autoOTASwitch == 1
        }

        @JvmStatic
        fun updateSwitch(item: AutoFirmwareUpdateItem) {
            onUpdateResult(item, EarphoneRepository2.getInstance().getEarphoneByAddress(item.mViewModel.macAddress), null)
        }

        /** Refreshes the switch when the address is the item's device. */
        @JvmStatic
        fun updateState(item: AutoFirmwareUpdateItem, address: String) {
            if (address == item.mViewModel.macAddress) {
                updateSwitch(item)
            }
        }

        /** The log line for a state update of the address. */
        @JvmStatic
        fun updateState(address: String?, state: String?, enabled: Boolean): String {
            return "updateState address=" + LogUtil2.maskAddress(address) + ", state=" + state + ", enabled=" + enabled
        }

        /** A new firmware status text for the device is kept and shown as the summary. */
        @JvmStatic
        fun onStatusChanged(item: AutoFirmwareUpdateItem, status: String?) {
            LogUtil2.debug(TAG, buildLogMessage(status))
            item.mStatus = status
            item.summary = status
        }

        @JvmStatic
        fun onValueChanged(item: AutoFirmwareUpdateItem, value: String?) {
            onStatusChanged(item, value)
            updateSwitch(item)
        }

        /** A newer firmware of the device: the switch state is read again. */
        @JvmStatic
        fun onFirmwareChanged(item: AutoFirmwareUpdateItem, firmware: FirmwareDTO?) {
            item.mFirmware = firmware
            LogUtil2.debug(TAG, buildMessage(item, "onFirmwareChanged version=" + firmware?.softwareVersion))
            updateSwitch(item)
        }

        @JvmStatic
        fun buildMessage(item: AutoFirmwareUpdateItem, message: String): String {
            return message + ", address=" + LogUtil2.maskAddress(item.mViewModel.macAddress) + ", checked=" + item.isChecked
        }

        @JvmStatic
        fun buildLogMessage(status: String?): String {
            return "onStatusChanged status=$status"
        }
    }
}
