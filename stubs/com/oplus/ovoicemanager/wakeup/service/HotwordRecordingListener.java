// Stand-in for the voice wake-up service's HotwordRecordingListener (vendor voice manager SDK, not
// served): the binder that the wake-up service calls to drive hotword recording in this app.
package com.oplus.ovoicemanager.wakeup.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class HotwordRecordingListener extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Audio pushed by the service. */
    public abstract void onBufferReceive(byte[] audioData);

    /** The detection result for the wake-up word. */
    public abstract void onResult(int wakeUpWordId, int result);

    /** The service reads recorded audio; returns the number of bytes read. */
    public abstract int read(byte[] audioData, int offsetInBytes, int sizeInBytes);

    public abstract int startRecording(int wakeId);

    public abstract int stopRecording();
}
