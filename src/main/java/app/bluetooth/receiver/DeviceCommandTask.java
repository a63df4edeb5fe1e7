/*
 * Wraps one broadcast's context and intent as a Runnable so it can run on another thread; run
 * passes both to the static BluetoothStateReceiver.onReceiveAsync.
 */
package app.bluetooth.receiver;

import android.content.Context;
import android.content.Intent;

/** One broadcast of BluetoothStateReceiver, handled off the delivering thread. */
public final class DeviceCommandTask implements Runnable {
    public final BluetoothStateReceiver receiver;
    public final Context context;
    public final Intent intent;

    public DeviceCommandTask(BluetoothStateReceiver receiver, Context context, Intent intent) {
        this.receiver = receiver;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The call is static, so the work depends only on the context and intent stored here.
        BluetoothStateReceiver.onReceiveAsync(this.context, this.intent);
    }
}
