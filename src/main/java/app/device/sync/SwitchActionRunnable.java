/*
 * Runs one of three switch-driven actions picked by type, using the captured boolean. Type 0
 * fetches device ids from the triangle repository and hands them to TriangleStateConsumer. Type 1
 * shows the collect-logs completion notification for the pending file. Any other type stores the
 * strengthen switch value and resets the statement exit counter; when the switch is turned off, it
 * also withdraws statement acceptance and starts a startup task on the common pool.
 */
package app.device.sync;

import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.ForkJoinPool;

import app.ai.helpers.MelodyPreferences2;
import app.debug.messages.BooleanLogSupplier;
import app.mapper.SwitchFunction;
import app.startup.StartupTask;
import collectlogs.CollectLogsManager;
import collectlogs.CollectLogsNotifyHelper;
import prefs.repository.PreferencesRepository;

public final class SwitchActionRunnable implements Runnable {
    public final boolean flag;
    public final int type;

    public SwitchActionRunnable(int type, boolean flag) {
        this.type = type;
        this.flag = flag;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean enabled = this.flag;
        switch (this.type) {
            case 0:
                LogUtil2.debug("SyncExecutor", new BooleanLogSupplier(9, enabled));
                // The fetch completes asynchronously, and failures are routed through
                // exceptionally to SwitchFunction(5).
                TriangleUtils.getTriangleRepository().fetchDeviceIds().thenAccept(new TriangleStateConsumer(enabled)).exceptionally(new SwitchFunction(5));
                return;
            case 1:
                CollectLogsNotifyHelper value = CollectLogsNotifyHelper.Companion.getInstance();
                Object instance = CollectLogsManager.Companion.getInstance();
                value.showCompleteNotification(CollectLogsManager.Companion.getInstance().pendingFileName, enabled);
                return;
            default:
                MelodyPreferences2.setStrengthenSwitchValue(enabled);
                Object lock = PreferencesRepository.LOCK;
                // The exit counter is reset on every change, whether the switch goes on or off.
                PreferencesRepository.InstanceHolder.getInstance().createEditor().putInt("statement_exit_times", 0).apply();
                if (enabled) {
                    return;
                }
                // Only when switching off: acceptance is cleared before the log reads it back and
                // before StartupTask(9) is started.
                PreferencesRepository.InstanceHolder.getInstance().createEditor().putBoolean("statement_accepted", false).commit();
                LogUtil2.warn("StrengthenSwitchController", "onCheckedChanged isPrivacyStatementAccepted = " + MelodyPreferences2.isStatementAccepted());
                ForkJoinPool.commonPool().execute(new StartupTask(9));
                return;
        }
    }
}
