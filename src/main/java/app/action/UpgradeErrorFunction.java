package app.action;

import app.async.ErrorFactory;
import app.async.MelodyThreads;
import app.firmware.upgrade.FirmwareUpgradeFragment;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

/**
 * Failure handler of an upgrade future, picked by kind. Kind 6: starting the firmware upgrade
 * failed. The failure is logged; error code 409 (an upgrade already running) is not shown as a
 * failure, any other code moves the page to its error state (status 1) on the main thread.
 */
public final class UpgradeErrorFunction implements Function<Throwable, Void> {
    public final int kind;
    public final Object target;

    public UpgradeErrorFunction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Void apply(Throwable error) {
        switch (this.kind) {
            case 6: {
                FirmwareUpgradeFragment fragment = (FirmwareUpgradeFragment) this.target;
                LogUtil2.error("FirmwareUpgradeFragment", "startUpgrade failed", error);
                if (ErrorFactory.INSTANCE.getErrorCode(error) != 409) {
                    MelodyThreads.runOnMain(() -> {
                        if (fragment.isAdded()) {
                            fragment.onEventUpgradeError(1);
                        }
                    });
                }
                return null;
            }
            default:
                throw new IllegalArgumentException("UpgradeErrorFunction kind " + this.kind);
        }
    }
}
