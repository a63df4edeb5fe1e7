/*
 * Holds the per-address state that FirmwareRepository2's handlers share: live data for the latest
 * firmware info and raw upgrade state, an atomic status code, the upgrade type, the auto-upgrade
 * flag, a cancel callback, and at most one pending delayed task on the main serial queue.
 * Transitions that must not race go through compareAndSetStatus, and postDelayedTask replaces
 * whatever task is pending.
 */
package app.firmware;

import app.detail.LogSupplier;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import java.util.concurrent.atomic.AtomicInteger;

import app.async.MelodyThreads;
import app.callback2.LogMessageSupplier;
import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.common.util.LogUtil2;

public final class FirmwareValueHolder {
    public final MutableLiveData<UpgradeStateInfo> upgradeStateLiveData = new MutableLiveData<>();
    public final MutableLiveData<FirmwareDTO> firmwareLiveData = new MutableLiveData<>();
    /**
     * Starts at 0; the repository treats 1 and 2 as enabled and stores 3 or 4 when an upgrade
     * finishes.
     */
    public final AtomicInteger status = new AtomicInteger(0);
    public final String address;
    public UpgradeCallback callback;
    public boolean autoUpgrade;
    public int upgradeType;
    public Runnable timeoutTask;

    public FirmwareValueHolder(String address) {
        this.address = address;
    }

    /** The holder's current upgrade status. */
    public int getValue() {
        return this.status.get();
    }

    public boolean compareAndSetStatus(int oldStatus, int newStatus) {
        AtomicInteger atomicInteger = this.status;
        if (atomicInteger.compareAndSet(oldStatus, newStatus)) {
            LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new LogMessageSupplier(this, newStatus, 10));
            return true;
        }
        // Nothing changes on a mismatch; the log records the wanted status, the expected one and
        // the actual value.
        androidx.media3.session.EarphoneFieldFunction.appendSanitizedAndLog(DataMapper.buildIntMessage(newStatus, oldStatus,
                "compareAndSetStatus failed ", ", expect old status ", " but ").append(atomicInteger).append(" address="), this.address,
                "FirmwareRepositoryValueHolder");
        return false;
    }

    public void postDelayedTask(Runnable task, long delayMillis) {
        LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new LogSupplier(this, delayMillis, 1));
        Handler handler = MelodyThreads.MainThread.serialQueue.getHandler();
        // The old task is removed first, so at most one task from this holder is ever pending:
        // posting A at 30 s and then B at 10 min leaves only B, and a null task just cancels.
        Runnable runnable = this.timeoutTask;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        this.timeoutTask = task;
        if (task != null) {
            handler.postDelayed(task, delayMillis);
        }
    }
}
