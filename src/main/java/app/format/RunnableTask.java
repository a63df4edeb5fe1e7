package app.format;

import android.os.Process;

import account.AccountSdkAgent;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;

/**
 * A background step chosen by kind: 3 and 4 refresh the cached login state and SSO id of the
 * account SDK, 7 ends the idle main process (MessengerServerHelper.checkKillMainProcess schedules
 * it), 9 ends the process after a low-storage exit has finished the activity, 11 is the device
 * card host's "card_show" (MyDeviceProvider.call): the provider's own step, resetLoggingState.
 */
public final class RunnableTask implements Runnable {
    public final int kind;

    public RunnableTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3:
                AccountSdkAgent.INSTANCE.refreshLoginStatus();
                return;
            case 4:
                AccountSdkAgent.INSTANCE.refreshSsoId();
                return;
            case 7:
                LogUtil2.info("MelodyMessengerServerHelper", "kill main process");
                Process.killProcess(Process.myPid());
                return;
            case 9:
                LogUtil2.info("LowStorageHelper", "safelyExit kill process");
                Process.killProcess(Process.myPid());
                return;
            case 11:
                MyDeviceProvider.resetLoggingState();
                return;
            default:
                throw new IllegalArgumentException("kind " + this.kind);
        }
    }
}
