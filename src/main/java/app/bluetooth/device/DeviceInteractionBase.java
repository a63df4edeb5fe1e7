/*
 * Base for device interaction classes: onMessageReceived adds DeviceStateListener objects to a
 * listener set, and a ListenerHandler bound to the worker looper passes state messages to them.
 * The set ignores duplicate registrations.
 */
package app.bluetooth.device;

import app.async.MelodyThreads;
import app.earphone.DeviceListener;
import devicestate.DeviceStateListener;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class DeviceInteractionBase implements DeviceListener {
    public final ListenerHandler handler;
    public final CopyOnWriteArraySet listeners = new CopyOnWriteArraySet();

    public DeviceInteractionBase() {
        this.handler = new ListenerHandler(this, MelodyThreads.QueueNames.worker.getLooper());
    }

    @Override // app.earphone.DeviceListener
    public final void onMessageReceived(DeviceStateListener deviceStateListener) {
        this.listeners.add(deviceStateListener);
    }
}
