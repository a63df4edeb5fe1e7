package app.tasks;

import android.bluetooth.BluetoothDevice;

import app.bluetooth.leaudio.LeAudioDeviceManager;

/**
 * Work scheduled for later; kind picks it. Kind 8 asks the LE audio stack again for the LE mode
 * info of a device (the request is delayed while LE audio and a classic profile are both up).
 */
public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object argument;

    public DeferredRunnable(int kind, Object owner, Object argument) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public void run() {
        switch (this.kind) {
            default:
                LeAudioDeviceManager.sendGetLeModeInfoBroadcast((BluetoothDevice) this.argument);
                break;
        }
    }
}
