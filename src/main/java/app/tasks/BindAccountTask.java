/*
 * Runs a bind-or-unbind request and returns its int result, boxed. When the owner is already
 * bound, the call is made directly. Otherwise a BindAccountRunnable carrying a fresh latch is
 * queued, binding is requested, and the caller blocks until the latch opens or the wait ends. Both
 * paths log the result through a lazy supplier.
 */
package app.tasks;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class BindAccountTask implements Supplier {
    public final String address;
    public final boolean enabled;
    public final boolean forced;
    public final int level;
    public final MyDeviceInterfaceAgent owner;
    public final EarphoneDTO earphone;
    public final int type;
    public final String tag;

    public BindAccountTask(MyDeviceInterfaceAgent myDeviceInterfaceAgent, String str, String str2, EarphoneDTO earphoneDTO, boolean z, int i, int i2, boolean z2) {
        this.owner = myDeviceInterfaceAgent;
        this.address = str;
        this.tag = str2;
        this.earphone = earphoneDTO;
        this.enabled = z;
        this.type = i;
        this.level = i2;
        this.forced = z2;
    }

    @Override
    public final Object get() {
        MyDeviceInterfaceAgent myDeviceInterfaceAgent = this.owner;
        String str = this.address;
        String str2 = this.tag;
        EarphoneDTO earphoneDTO = this.earphone;
        boolean z = this.enabled;
        int i = this.type;
        int i2 = this.level;
        boolean z2 = this.forced;
        // Throws NullPointerException here when owner is null, before any state changes.
        myDeviceInterfaceAgent.getClass();
        // The counter starts at 1, so a queued call that has not run by the end of the wait
        // returns 1.
        AtomicInteger atomicInteger = new AtomicInteger(1);
        if (myDeviceInterfaceAgent.bound) {
            myDeviceInterfaceAgent.scheduleUnbind();
            atomicInteger.set(myDeviceInterfaceAgent.bindOrUnbindAccount(str, str2, earphoneDTO, z, i, i2, z2));
            LogUtil.debugSupplier("MyDeviceInterfaceAgent", new AtomicResultLogMessage(atomicInteger, 1));
            return atomicInteger.get();
        }
        // Not bound yet: queue the call, bind the service and wait up to 18 s for the result.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        // The command is queued before safeBindService, so it is already waiting when binding is
        // requested.
        myDeviceInterfaceAgent.mCommandQueue.offer(new BindAccountRunnable(myDeviceInterfaceAgent, atomicInteger, str, str2, earphoneDTO, z, i, i2, z2, countDownLatch));
        myDeviceInterfaceAgent.safeBindService();
        try {
            // The boolean that tells whether the latch opened is ignored. After a timeout the
            // runnable may still run later and set the counter, but this call has already
            // returned.
            countDownLatch.await(18000L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupt is logged and the interrupt flag restored; the method still returns the current result.
            LogUtil.log(5, "MyDeviceInterfaceAgent", "safeBindOrUnbindAccount", e);
            Thread.currentThread().interrupt();
        }
        LogUtil.debugSupplier("MyDeviceInterfaceAgent", new AtomicResultMessage(atomicInteger, 1));
        return atomicInteger.get();
    }
}
