// Stand-in for the voice wake-up service client (vendor voice manager SDK, not served): holds the
// link to the wake-up service. No such service exists here, so the link is never made and the
// client stays unbound.
package com.oplus.ovoicemanager.wakeup.service;

public class OVMSClientAgent {
    public final OplusVoiceWakeupManager manager = new OplusVoiceWakeupManager();

    /** Bound while the manager holds the service's interface. */
    public boolean isBound() {
        return manager.wakeupManager != null;
    }

    /** Unbinds: drops the service's interface. */
    public void b() {
        manager.wakeupManager = null;
    }

    /** The session handed to the service: the listener that drives hotword recording. */
    public static class SessionListener {
        public HotwordRecordingListener listener;
    }
}
