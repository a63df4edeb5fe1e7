/*
 * Runs one of two lifecycle tasks for the alive service, chosen by which constructor built it.
 * Teardown stops the service's manager, removes the stage-protect info for the context and traces
 * the destroy. Setup resets the stage-protect retry count, adds the stage-protect info and then
 * initialises the manager with the service.
 */
package alive;

import android.content.Context;

import com.oplus.melody.alive.service.MelodyAliveService;
import com.oplus.melody.common.util.ServiceUtils;

import com.oplus.melody.common.util.LogUtil2;

public final class AliveRunnable implements Runnable {
    // 0 tears the service down, any other value sets it up
    public final int action;
    public final Context context;
    public final MelodyAliveService service;

    @Override // java.lang.Runnable
    public final void run() {
        MelodyAliveService melodyAliveService = this.service;
        Context context = this.context;
        switch (this.action) {
            case 0:
                melodyAliveService.manager.terminate();
                ServiceUtils.removeStageProtectInfo(context);
                LogUtil2.trace("MelodyAliveService.onDestroy");
                return;
            default:
                // The retry count is reset before the add call, so keep this order when changing
                // the setup path.
                ServiceUtils.resetRetryAddStageProtectCount();
                ServiceUtils.addStageProtectInfo(context);
                melodyAliveService.manager.init(melodyAliveService);
                return;
        }
    }

    /**
     * Context-first argument order selects setup (action 1).
     */
    public AliveRunnable(Context context, MelodyAliveService melodyAliveService) {
        this.action = 1;
        this.context = context;
        this.service = melodyAliveService;
    }

    /**
     * Service-first argument order selects teardown (action 0); the two constructors differ only
     * in parameter order, so swapping arguments swaps the task.
     */
    public AliveRunnable(MelodyAliveService melodyAliveService, Context context) {
        this.action = 0;
        this.service = melodyAliveService;
        this.context = context;
    }
}
