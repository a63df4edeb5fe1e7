/*
 * Supplies, only when logged, the line for a successful sound zip config fetch. It names the
 * source, the masked MAC address and the millisecond value it was given.
 */
package com.oplus.melody.model.repository.zenmode;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final /* synthetic */ class SoundZipConfigSuccessLog implements Supplier {
    public final /* synthetic */ String source;
    public final /* synthetic */ String mac;
    public final /* synthetic */ long timeMillis;

    /**
     * Parameters come in the order source, time, MAC, which differs from the field order; callers
     * must pass them this way.
     */
    public SoundZipConfigSuccessLog(String source, long timeMillis, String mac) {
        this.source = source;
        this.mac = mac;
        this.timeMillis = timeMillis;
    }

    @Override
    public final Object get() {
        return "getSoundZipConfig SUCCESS from " + this.source + " mac=" + LogUtil2.maskMac(this.mac) + " time=" + this.timeMillis;
    }
}
