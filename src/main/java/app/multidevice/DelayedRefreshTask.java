package app.multidevice;

import app.async.MelodyThreads;
import app.detail.DetailStateConsumer;
import app.devicecard5.TaskRunnable;
import app.gamemode.FeatureErrorHandler;
import app.obveto.ObveToDialogFragment;

import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

/**
 * Answer of the confirmation dialog shown when turning multi-device connection on or off needs a
 * reboot of the earphone; checked is the value the user switched to.
 */
public final class DelayedRefreshTask implements ObveToDialogFragment.DialogCallback {
    public final MultiDeviceFragment fragment;
    public final boolean checked;

    public DelayedRefreshTask(MultiDeviceFragment fragment, boolean checked) {
        this.fragment = fragment;
        this.checked = checked;
    }

    @Override
    public void onConfirm() {
        // The same command as a change that needs no reboot: command 17, result on the main
        // thread, the device list refreshed 10 ms later.
        EarphoneRepository2.getInstance().setBooleanCommand(17, this.checked, this.fragment.mAddress)
                .thenAcceptAsync(new DetailStateConsumer(this.fragment, this.checked, 3), MelodyThreads.MainThread.mainExecutor)
                .exceptionally(new FeatureErrorHandler(2));
        MelodyThreads.MainThread.mainHandler.postDelayed(new TaskRunnable(14, this.fragment), 10L);
    }

    @Override
    public void onRevert() {
        // Cancelled: the switch goes back and the page follows it.
        this.fragment.obveToSwitch.setChecked(!this.checked);
        this.fragment.autoSwitchPreference.setVisible(this.fragment.isInitialized && this.fragment.obveToSwitch.isChecked());
        this.fragment.updateViews();
    }
}
