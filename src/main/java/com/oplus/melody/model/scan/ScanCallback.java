package com.oplus.melody.model.scan;

import android.os.Handler;
import android.os.Message;

import com.oplus.melody.common.util.LogUtil2;

/**
 * The discovery side of scanning, one per process: the main process shows the discovery for a
 * found device itself, other processes forward the calls to it as messages. Message codes that a
 * subclass does not handle are left to other handlers.
 */
public abstract class ScanCallback implements Handler.Callback {
    /**
     * Whether a discovery is on screen now. Discoveries are shown only by the main process, so a
     * forwarding client shows none; the main-process manager answers from its own state.
     */
    public boolean isShowing() {
        return false;
    }

    /** A device was found that may be offered in a discovery. */
    public abstract void onNewDeviceDiscovery(ScanDeviceInfo info);

    /** Takes the number of discoveries to allow; subclasses act on it after calling this. */
    public void setDiscoveryCount(int count) {
        LogUtil2.d("ScanCallback", "setDiscoveryCount count:" + count);
    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
