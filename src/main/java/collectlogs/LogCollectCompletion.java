/*
 * Completion callback for saving a log file. It logs any error, clears the manager's finished
 * flag, and then either completes the future with TRUE or hands it to packLogs. After that, when
 * the device address is known to the earphone repository, it records a collect-logs event with the
 * duration and trigger. It reads and writes the manager's state directly, and returns Unit.
 */
package collectlogs;

import kotlin.Unit;

import app.func.TwoArgFunction;

import app.async.TimeoutFuture;
import app.util.SharedUtils;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import earbuds.EarbudsUtils;

public final class LogCollectCompletion implements TwoArgFunction {
    public final CollectLogsManager manager;
    public final boolean forcePack;
    public final TimeoutFuture future;
    public final String trigger;
    public final long duration;

    public LogCollectCompletion(CollectLogsManager manager, boolean forcePack, TimeoutFuture future, String trigger, long duration) {
        this.manager = manager;
        this.forcePack = forcePack;
        this.future = future;
        this.trigger = trigger;
        this.duration = duration;
    }

    @Override
    public final Object invoke(Object result, Object error) {
        LogCollectCompletion logCollectCompletion = this;
        Unit unit = (Unit) result;
        Throwable throwable = (Throwable) error;
        CollectLogsManager collectLogsManager = logCollectCompletion.manager;
        boolean forcePack = logCollectCompletion.forcePack;
        TimeoutFuture timeoutFuture = logCollectCompletion.future;
        String trigger = logCollectCompletion.trigger;
        long duration = logCollectCompletion.duration;
        if (throwable != null) {
            LogUtil2.log(5, "CollectLogsManager", "saveLogFile", throwable);
        }
        // finished is cleared on every call, whether or not an error occurred.
        collectLogsManager.finished = false;
        // Packing is skipped only when forcePack is false, logType is 1 and hasUnevenBattery is
        // false. For example, logType 1 with even battery completes at once, while forcePack true
        // or logType 2 calls packLogs.
        if (!forcePack && collectLogsManager.logType == 1 && !EarbudsUtils.hasUnevenBattery(collectLogsManager.deviceMac)) {
            timeoutFuture.complete(Boolean.TRUE);
        } else {
            collectLogsManager.packLogs(timeoutFuture);
        }
        // The tracking event is sent only when the repository returns an earphone for the device
        // address, and it is sent after the future has been completed or passed on.
        EarphoneDTO earphoneByAddress = EarphoneRepository2.getInstance().getEarphoneByAddress(collectLogsManager.deviceMac);
        if (earphoneByAddress != null) {
            String productId = collectLogsManager.productId;
            String deviceMac = collectLogsManager.deviceMac;
            String description = EarphoneUtils.describe(earphoneByAddress);
            SharedUtils.trackCollectLogs(duration, productId, deviceMac, description, trigger);
        }
        return Unit.INSTANCE;
    }
}
