/*
 * Deferred bind-or-unbind call. It stores every argument, and on run passes them to the owner,
 * writes the int reply into the shared counter and releases the latch that a waiting caller blocks
 * on.
 */
package app.tasks;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public final class BindAccountRunnable implements Runnable {
    public final String address;
    public final CountDownLatch latch;
    public final MyDeviceInterfaceAgent owner;
    public final AtomicInteger result;
    public final EarphoneDTO earphone;
    public final boolean enabled;
    public final boolean forced;
    public final int level;
    public final int type;
    public final String tag;

    public BindAccountRunnable(MyDeviceInterfaceAgent myDeviceInterfaceAgent, AtomicInteger atomicInteger, String str, String str2, EarphoneDTO earphoneDTO, boolean z, int i, int i2, boolean z2, CountDownLatch countDownLatch) {
        this.owner = myDeviceInterfaceAgent;
        this.result = atomicInteger;
        this.address = str;
        this.tag = str2;
        this.earphone = earphoneDTO;
        this.enabled = z;
        this.type = i;
        this.level = i2;
        this.forced = z2;
        this.latch = countDownLatch;
    }

    @Override
    public final void run() {
        // If bindOrUnbindAccount throws, the latch is never released and the waiter blocks until
        // its own timeout.
        this.result.set(this.owner.bindOrUnbindAccount(this.address, this.tag, this.earphone, this.enabled, this.type, this.level, this.forced));
        // Counting down after the set makes the stored result visible to the thread returning from
        // await.
        this.latch.countDown();
    }
}
