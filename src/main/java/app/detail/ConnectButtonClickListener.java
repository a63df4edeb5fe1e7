/*
 * Handles taps for the detail fragment: kind 0 dismisses the rename dialog, and any other kind
 * starts a connection attempt to the fragment's device. The connect path first drops repeated
 * taps. It may then divert to a confirmation dialog, based on a whitelist or a service check.
 * Otherwise it passes the MAC to EarphoneRepository2.requestAddress when Bluetooth is on, or
 * prompts the user to turn Bluetooth on.
 */
package app.detail;

import android.text.TextUtils;
import android.view.View;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import app.ai.helpers.OperatorUtils;
import app.bluetooth.BluetoothController;
import app.bluetooth5.BluetoothService2;
import app.dispatch4.DialogHelper;
import app.dispatch4.TurnOnBluetoothDialogHelper;
import app.devicecard4.WhitelistRepository;

import java.util.Optional;

public final class ConnectButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final DetailMainFragment fragment;

    public ConnectButtonClickListener(DetailMainFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        DetailMainFragment detailMainFragment = this.fragment;
        switch (this.kind) {
            case 0:
                detailMainFragment.renameDialog.dismiss();
                return;
            default:
                // A tap that OperatorUtils judges repeated is dropped entirely.
                if (OperatorUtils.isRepeatedOperation(0)) {
                    return;
                }
                if (DeviceUtils.isSupported(AppContext.application) && !TextUtils.isEmpty(detailMainFragment.viewModel.deviceName) && !TextUtils.isEmpty(detailMainFragment.viewModel.macAddress)) {
                    // An index other than -1 means the device name is in the whitelist, and that
                    // index is passed to the dialog.
                    int findIndexOfAddress = DeviceUtils.findIndexOfAddress(detailMainFragment.viewModel.deviceName, WhitelistRepository.getInstance().getWhitelist());
                    if (findIndexOfAddress != -1) {
                        DialogHelper.showConfirmDialog(detailMainFragment.getContext(), findIndexOfAddress, detailMainFragment.viewModel.macAddress);
                        return;
                    }
                    int defaultState = BluetoothService2.DEFAULT_STATE;
                    // Reached only when the name is not whitelisted, so the dialog receives -1 as
                    // its index here; a missing service instance counts as false.
                    if (((Boolean) Optional.ofNullable(BluetoothService2.ServiceLocator.getInstance()).map(new EntranceCheckFunction(detailMainFragment, 0)).orElse(Boolean.FALSE)).booleanValue()) {
                        DialogHelper.showConfirmDialog(detailMainFragment.getContext(), findIndexOfAddress, detailMainFragment.viewModel.macAddress);
                        return;
                    }
                }
                Object lock = BluetoothController.LOCK;
                if (BluetoothController.getInstance().isEnabled()) {
                    // Marks the attempt as started from this button; EarphoneChangeObserver clears
                    // the flag and shows a toast when the state later reaches 5.
                    detailMainFragment.inScrollView = true;
                    String str = detailMainFragment.viewModel.macAddress;
                    EarphoneRepository2.getInstance().requestAddress(str);
                    detailMainFragment.setLoadingVisible(true);
                    return;
                }
                // Without a dialog helper the user only gets a toast.
                TurnOnBluetoothDialogHelper turnOnBluetoothDialogHelper = detailMainFragment.tagHolder;
                if (turnOnBluetoothDialogHelper != null) {
                    turnOnBluetoothDialogHelper.showDialog(new IntentUtils(detailMainFragment, 1), turnOnBluetoothDialogHelper.getStringByName("melody_ui_one_space_dialog_bluetooth_open_message2"));
                    return;
                } else {
                    AppContext.showToast(AppContext.application, 2131821791);
                    return;
                }
        }
    }
}
