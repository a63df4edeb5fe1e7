// Stand-in for the voice wake-up manager (vendor voice manager SDK, not served): holds the
// service's interface while bound, null otherwise.
package com.oplus.ovoicemanager.wakeup.service;

public class OplusVoiceWakeupManager {
    public IVoiceWakeupManager wakeupManager;
}
