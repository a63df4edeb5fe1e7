/*
 * Handles the two results of the switch confirmation dialog for MultipleConnectionFragment and
 * keeps the checked value the user asked for. onRevert puts the switch back and recomputes whether
 * the auto-switch preference is visible. onConfirm sends the requested value to the earphone and
 * handles the reply on the main thread.
 */
package app.obveto;

import app.async.MelodyThreads;
import app.detail.DetailStateConsumer;
import app.hearing3.ExceptionHandler;

import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.multidevicesconnnect.MultiDevicesConnectViewModel;

public final class ObveToDialogCallback implements ObveToDialogFragment.DialogCallback {

    public final MultipleConnectionFragment owner;
    public final boolean checked;

    public ObveToDialogCallback(MultipleConnectionFragment owner, boolean checked) {
        this.owner = owner;
        this.checked = checked;
    }

    @Override
    public final void onRevert() {
        MultipleConnectionFragment multipleConnectionFragment = this.owner;
        // Undoes the toggle by setting the opposite of the requested value.
        multipleConnectionFragment.obveToSwitch.setChecked(!this.checked);
        // The auto-switch preference is visible only when the fragment is initialized and the
        // switch is checked.
        multipleConnectionFragment.autoSwitchPreference.setVisible(multipleConnectionFragment.isInitialized && multipleConnectionFragment.obveToSwitch.isChecked());
    }

    @Override
    public final void onConfirm() {
        MultipleConnectionFragment multipleConnectionFragment = this.owner;
        MultiDevicesConnectViewModel multiDevicesConnectViewModel = multipleConnectionFragment.model;
        String deviceMac = multipleConnectionFragment.deviceMac;
        // Dereferences the view model, so a null model throws NullPointerException before any
        // command is sent.
        multiDevicesConnectViewModel.getClass();
        // A DetailStateConsumer of kind 2 takes the result on the main executor; failures go to an
        // ExceptionHandler of kind 3.
        EarphoneRepository2.getInstance().setBooleanCommand(17, this.checked, deviceMac).thenAcceptAsync(new DetailStateConsumer(multipleConnectionFragment, this.checked, 2), MelodyThreads.MainThread.mainExecutor).exceptionally(new ExceptionHandler(3));
    }
}
