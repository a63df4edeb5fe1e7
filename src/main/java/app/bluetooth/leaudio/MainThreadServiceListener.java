/*
 * Forwards profile service callbacks to the wrapped listener by posting each one as a runnable on
 * the btBroadcast queue instead of running it on the calling thread.
 */
package app.bluetooth.leaudio;

import android.bluetooth.BluetoothProfile;

import app.async.MelodyThreads;

public final class MainThreadServiceListener implements BluetoothProfile.ServiceListener {

    public final BluetoothProfile.ServiceListener listener;

    public MainThreadServiceListener(BluetoothProfile.ServiceListener serviceListener) {
        listener = serviceListener;
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        MelodyThreads.QueueNames.btBroadcast.execute(
                new DispatchRunnable(listener, profile, proxy, 0));
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // The disconnect case uses a different DispatchRunnable class from the connect case.
        MelodyThreads.QueueNames.btBroadcast.execute(
                new app.guide.DispatchRunnable(listener, profile, 2));
    }

}
