/*
 * Relays lifecycle events of an SDK connection to the TriangleUtils agent by posting work onto the
 * TriangleThreadHelper thread, and answers two messenger codes by triggering a reset or a
 * disconnect. The constructor also observes the Bluetooth controller's receive data on the main
 * executor, using a forever-style registration that nothing in this class removes.
 */
package app.devicecard;

import android.os.Message;

import app.async.LiveDataHelper;
import app.async.MelodyThreads;
import app.async.MessengerServerHelper;
import app.bluetooth.BluetoothController;
import app.device.sync.TriangleThreadHelper;
import app.device.sync.TriangleUtils;
import app.devicecard2.SdkServiceBase;
import app.debug.messages.ActionRunnable;
import app.dispatch4.DeviceTask;
import app.earphone.bluetooth.BluetoothEventObserver;
import dispatch.DispatchRunnable;
import dispatch.DispatchRunnable2;

public final class DeviceSyncHandler extends SdkServiceBase {
    public final androidx.collection.ArrayMap requestMap = new androidx.collection.ArrayMap<>();
    public final androidx.collection.ArrayMap responseMap = new androidx.collection.ArrayMap<>();
    public final TriangleUtils agent = TriangleUtils.Holder.instance;

    public DeviceSyncHandler() {
        LiveDataHelper.observeForeverOnMainThread((androidx.lifecycle.LiveData) BluetoothController.InstanceHolder.getInstance().getReceiveData(), new BluetoothEventObserver(1, this), MelodyThreads.ExecutorHolder.MAIN_EXECUTOR);
    }

    @Override
    public final void onConnectStart() {
        // Every callback returns early when the holder's agent is null, so no task is posted.
        if (this.agent == null)
            return;
        TriangleThreadHelper.InstanceHolder.INSTANCE.post2(new DispatchRunnable2(6, this.agent));
    }

    @Override
    public final void onMessage(String message) {
        if (this.agent == null)
            return;
        TriangleThreadHelper.InstanceHolder.INSTANCE.post2(new DeviceTask(message, 1));
    }

    @Override
    public final void onDisconnect() {
        if (this.agent == null)
            return;
        // Disconnect and reset work is posted with a 200 ms delay, while connect-start and message
        // work is posted at once.
        TriangleThreadHelper.InstanceHolder.INSTANCE.postDelayed2(new ActionRunnable(7, this.agent), 200L);
    }

    @Override
    public final void onReset() {
        if (this.agent == null)
            return;
        TriangleThreadHelper.InstanceHolder.INSTANCE.postDelayed2(new DispatchRunnable(5, this.agent), 200L);
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message != null) {
            message.getData();
            // For 23001 and 23002 the reply goes out right after posting, so the sender is
            // answered before the delayed work runs; any other code, or a null message, returns
            // false.
            if (message.what == 23001) {
                onReset();
                MessengerServerHelper.sendReply(message, null);
                return true;
            } else if (message.what == 23002) {
                onDisconnect();
                MessengerServerHelper.sendReply(message, null);
                return true;
            }
        }
        return false;
    }
}
