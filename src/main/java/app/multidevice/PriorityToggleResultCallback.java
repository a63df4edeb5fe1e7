/*
 * Carries a priority switch's requested checked value into a confirm dialog's result. Confirming
 * sends the value to the earphone; reverting puts the switch back to its previous state.
 */
package app.multidevice;

import app.detail.DetailStateConsumer;
import app.gamemode.FeatureErrorHandler;
import app.async.MelodyThreads;
import app.obveto.ObveToDialogFragment;

import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

public final class PriorityToggleResultCallback implements ObveToDialogFragment.DialogCallback {
    public final boolean checked;
    public final MultiDeviceFragment fragment;

    public PriorityToggleResultCallback(MultiDeviceFragment multiDeviceFragment, boolean checked) {
        this.fragment = multiDeviceFragment;
        this.checked = checked;
    }

    @Override
    public final void onConfirm() {
        MultiDeviceFragment multiDeviceFragment = this.fragment;
        multiDeviceFragment.viewModel.getClass();
        // Sends boolean command 17 with the checked value for the fragment's address. The reply is
        // handled on the main thread by a state consumer, and failures go to an error handler. The
        // menu is updated right away, without waiting for the reply.
        EarphoneRepository2.getInstance().setBooleanCommand(17, this.checked, multiDeviceFragment.deviceAddress).thenAcceptAsync(new DetailStateConsumer(multiDeviceFragment, this.checked, 3), MelodyThreads.MainThread.mainExecutor).exceptionally(new FeatureErrorHandler(2));
        multiDeviceFragment.updateMenu();
    }

    @Override
    public final void onRevert() {
        MultiDeviceFragment multiDeviceFragment = this.fragment;
        // On revert, the switch is set to the opposite of the requested value, and the menu item's
        // visibility is then recomputed from the switch.
        multiDeviceFragment.prioritySwitch.setChecked(!this.checked);
        multiDeviceFragment.priorityMenuItem.setVisible(multiDeviceFragment.hasPriorityFeature && multiDeviceFragment.prioritySwitch.isChecked());
        multiDeviceFragment.updateMenu();
    }
}
