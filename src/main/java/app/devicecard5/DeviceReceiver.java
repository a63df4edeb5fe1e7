/*
 * Broadcast receiver that posts each received intent, wrapped in a task, to the repository's
 * handler, so the intent is processed on that handler's thread.
 */
package app.devicecard5;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class DeviceReceiver extends BroadcastReceiver {
    public final EarDeviceCardRepository repository;

    public DeviceReceiver(EarDeviceCardRepository earDeviceCardRepository) {
        this.repository = earDeviceCardRepository;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        this.repository.handler.post(new DispatchTask(0, this, intent));
    }
}
