/*
 * Runs one of two initialisation steps for the My Device repository. Mode 0 works out the
 * privacy-statement status through the device agent when the repository has a service proxy,
 * stores it as the repository's secondaryState and pushes it to AutoSwitchLinkRepository. It then
 * updates the account-bonded devices and marks the repository enabled. Any other mode registers
 * the repository's event handler on the Bluetooth enabled data.
 */
package app.devicecard;

import app.async.LiveDataHelper;
import app.bluetooth.BluetoothController;
import app.device.sync.TriangleUtils;
import app.tasks.AtomicResultLogMessage;
import app.tasks.AtomicResultMessage;
import app.tasks.MyDeviceInterfaceAgent;
import app.tasks.PrivacyStatusMessage;
import meltetec.AutoSwitchLinkRepository;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryServerImpl;
import dispatch.TaskRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TriangleInitTask implements Runnable {
    public final int mode;
    public final TriangleMyDeviceRepositoryServerImpl repository;

    public TriangleInitTask(TriangleMyDeviceRepositoryServerImpl repository, int mode) {
        this.mode = mode;
        this.repository = repository;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                AutoSwitchLinkRepository autoSwitchLinkRepository;
                // Without a service proxy, the status query and the switch-state update are
                // skipped, but the bonded-device update and the enabling below still run.
                if (this.repository.serviceProxy != null) {
                    MyDeviceInterfaceAgent deviceAgent = TriangleUtils.getDeviceAgent();
                    int result;
                    // The agent is queried when the checked package is absent or the action
                    // exists; only an installed package without the action takes the fixed-100
                    // branch.
                    if (!DeviceUtils.isPackageInstalled(AppContext.application, "com.heytap.mydevices")
                            || DeviceUtils.hasAction("com.oplus.mydevices.action.USER_STATEMENT")) {
                        LogUtil2.logLazy("MyDeviceInterfaceAgent", new PrivacyStatusMessage(deviceAgent, 0));
                        AtomicInteger resultHolder = new AtomicInteger(-1);
                        // When the agent is unbound, the query is queued for the binding to run,
                        // and this thread blocks on the latch for up to 10000 ms; if nothing has
                        // set the holder by then, its initial -1 is read.
                        if (!deviceAgent.bound) {
                            // Queue the query, bind the service and wait for the answer
                            CountDownLatch latch = new CountDownLatch(1);
                            deviceAgent.commandQueue.offer(new TaskRunner(deviceAgent, resultHolder, latch, 1));
                            deviceAgent.safeBindService();
                            try {
                                latch.await(10000L, TimeUnit.MILLISECONDS);
                            } catch (InterruptedException e) {
                                // An interrupt is only logged; the code goes on and reads whatever
                                // the holder contains.
                                LogUtil2.logThrowable(5, "MyDeviceInterfaceAgent", "safeGetMyDevicePrivacyStatementAccepted", e);
                            }
                            LogUtil2.logLazy("MyDeviceInterfaceAgent", new AtomicResultMessage(resultHolder, 0));
                            result = resultHolder.get();
                        } else {
                            // When the agent is already bound, an unbind is scheduled and the
                            // status is read directly.
                            deviceAgent.scheduleUnbind();
                            resultHolder.set(deviceAgent.getMyDevicePrivacyStatementAccepted());
                            LogUtil2.logLazy("MyDeviceInterfaceAgent", new AtomicResultLogMessage(resultHolder, 0));
                            result = resultHolder.get();
                        }
                    } else {
                        LogUtil2.logMessage("MyDeviceInterfaceAgent", "safeGetMyDevicePrivacyStatementAccepted hasAction is false, return YES!");
                        result = 100;
                    }
                    this.repository.secondaryState = result;
                    LogUtil2.logLazy("TriangleMyDeviceRepository", new TriangleLogSupplier(this.repository, 0));
                    AutoSwitchLinkRepository instance = AutoSwitchLinkRepository.InstanceHolder.getInstance();
                    autoSwitchLinkRepository = instance;
                    autoSwitchLinkRepository.setSwitchState(this.repository.secondaryState, false);
                }
                LogUtil2.logMessage("TriangleMyDeviceRepository", "init updateAccountBondDevice");
                this.repository.updateAccountBondDevice();
                // enabled is set only after updateAccountBondDevice returns.
                this.repository.enabled = true;
                return;
            default:
                // The observer is registered through observeForeverDirect, and nothing here
                // removes it.
                LiveDataHelper.observeForeverDirect(BluetoothController.InstanceHolder.getInstance().getEnabledData(), this.repository.eventHandler);
                return;
        }
    }
}
