package app.bluetooth.state;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per process: who is told of adapter state changes (listeners) and of the profile proxies
 * becoming ready (callbacks).
 */
public final class BluetoothStateRegistry {

    public interface StateListener {
        void onStateChanged(int state);
    }

    public static final class InstanceHolder {
        public static final BluetoothStateRegistry INSTANCE = new BluetoothStateRegistry();
    }

    public final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<Runnable> callbacks = new CopyOnWriteArrayList<>();

    public void notifyStateChanged(int state) {
        for (StateListener listener : this.listeners) {
            listener.onStateChanged(state);
        }
    }

    public void notifyProfilesReady() {
        for (Runnable callback : this.callbacks) {
            callback.run();
        }
    }
}
