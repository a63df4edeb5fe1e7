/*
 * Click and change listener for the switch preference of MultipleConnectionFragment. When
 * isLoading is set, a change is sent straight to the earphone. Otherwise a confirmation dialog
 * opens, and its callback later sends or reverts the change. Either way
 * clearTurnAutoSwitchLinkOnDialog runs for the device MAC and the change is accepted. A click
 * replaces any showing device dialog with a new one and records a tracking event.
 */
package app.obveto;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;

import app.ai.helpers.MelodyPreferences2;
import app.async.MelodyThreads;
import app.detail.DetailStateConsumer;
import app.feature.FeatureType;
import app.hearing3.ExceptionHandler;
import app.multidevice.MultiDeviceFragment;
import app.util.SharedUtils;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.component.multidevicesconnnect.MultiDevicesConnectViewModel;

public final class ObveToPreferenceListener implements Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    public final MultipleConnectionFragment owner;

    public ObveToPreferenceListener(MultipleConnectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        MultipleConnectionFragment multipleConnectionFragment = this.owner;
        boolean checked = (Boolean) obj;
        // With isLoading true nothing is confirmed: the command goes out with the same main-thread
        // consumer and error handler that ObveToDialogCallback.onConfirm uses.
        if (multipleConnectionFragment.isLoading) {
            MultiDevicesConnectViewModel multiDevicesConnectViewModel = multipleConnectionFragment.model;
            String deviceMac = multipleConnectionFragment.deviceMac;
            multiDevicesConnectViewModel.getClass();
            EarphoneRepository2.getInstance().setBooleanCommand(17, checked, deviceMac).thenAcceptAsync(new DetailStateConsumer(multipleConnectionFragment, checked, 2), MelodyThreads.MainThread.mainExecutor).exceptionally(new ExceptionHandler(3));
        } else {
            // getActivity returns null when the fragment is not attached. In that case neither a
            // dialog nor a command follows, though the change is still accepted below.
            FragmentActivity activity = (AppCompatActivity) multipleConnectionFragment.getActivity();
            if (activity != null) {
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                // The tag lookup keeps a second confirmation dialog from being stacked on one
                // already shown under the same tag; a change made then gets no dialog.
                if (((DialogFragment) supportFragmentManager.findFragmentByTag("mutli_connect_dialog_tag")) == null) {
                    ObveToDialogFragment obveToDialogFragment = new ObveToDialogFragment();
                    ObveToDialogCallback obveToDialogCallback = new ObveToDialogCallback(multipleConnectionFragment, checked);
                    // checked is set before show because onCreateDialog, which runs later, reads
                    // it to choose the texts.
                    obveToDialogFragment.checked = checked;
                    obveToDialogFragment.callback = obveToDialogCallback;
                    obveToDialogFragment.show(supportFragmentManager, "mutli_connect_dialog_tag");
                    obveToDialogFragment.setCancelable(false);
                }
            }
        }
        MelodyPreferences2.clearTurnAutoSwitchLinkOnDialog(multipleConnectionFragment.deviceMac);
        // Returning true accepts the value at once, so the switch shows the requested state while
        // the dialog is open; onRevert sets it back if the user declines.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        MultipleConnectionFragment multipleConnectionFragment = this.owner;
        LogUtil2.debug("MultipleConnection", "onCreate onPreferenceClick");
        // Any older dialog is dismissed first, so no more than one device dialog is left showing.
        // The new one then replaces it in the fragment's dialog field.
        Dialog dialog = multipleConnectionFragment.dialog;
        if (dialog != null && dialog.isShowing()) {
            multipleConnectionFragment.dialog.dismiss();
        }

        Context context = multipleConnectionFragment.getContext();
        String productId = multipleConnectionFragment.productId;
        String deviceName = multipleConnectionFragment.deviceName;
        androidx.appcompat.app.AlertDialog deviceDialog = MultiDeviceFragment.createDialog(context, productId, deviceName);
        multipleConnectionFragment.dialog = deviceDialog;
        // createDialog can return null, and then nothing is shown and the field holds null.
        if (deviceDialog != null) {
            deviceDialog.show();
        }
        String deviceMac = multipleConnectionFragment.deviceMac;
        String type_DFU = EarphoneUtils.getTrackInfo(multipleConnectionFragment.model.getEarphone(deviceMac));
        FeatureType featureType = FeatureType.NOISE_REDUCE;
        // Records the click with the product id, the MAC and the track info derived from the
        // model's earphone for that MAC.
        SharedUtils.trackFunClick(69, productId, deviceMac, type_DFU, "");
        return true;
    }
}
