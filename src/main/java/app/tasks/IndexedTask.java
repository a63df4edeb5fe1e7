package app.tasks;

import app.bluetooth.BluetoothRepository;

/**
 * A task posted off the main thread; kind picks what it does with target. Kind 2 reads the
 * adapter state again for the Bluetooth repository (setState with Integer.MIN_VALUE).
 */
public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (this.kind) {
            default:
                ((BluetoothRepository) this.target).setState(Integer.MIN_VALUE);
                break;
        }
    }
}
