/*
 * Builds one of four timing log lines when get is called, chosen by kind, from an int value and a
 * long time.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;

import java.util.function.Supplier;

public final class TimingLogSupplier implements Supplier {
    public final int kind;
    public final int value;
    public final long time;
    public TimingLogSupplier(int value,int kind,long time){
        this.kind = kind;
        this.value = value;
        this.time = time;
    }
    /**
     * This constructor fixes kind 2, whose message comes from
     * DiagnosisBatteryFragment.formatTickLog; its parameters take the time first, unlike the
     * three-argument constructor.
     */
    public TimingLogSupplier(long curMillis,int frameMils){
        this.kind = 2;
        this.time = curMillis;
        this.value = frameMils;
    }
    @Override
    public final Object get() {
        final long curMillis = this.time;
        final int frameMils = this.value;
        switch (kind) {
            case 0:
                return "onVideoEndDelayed expect " + frameMils + " but " + curMillis;
            case 1:
                return "showNotification delay " + frameMils + " delayMillis=" + curMillis;
            case 2:
                return DiagnosisBatteryFragment.formatTickLog(frameMils, curMillis);
            default:
                // Kinds 3 and above use this text: value fills curMillis, time fills endPosition,
                // and the frameMils of 16 is literal.
                return "onVideoEndDelayed curMillis = " + frameMils + ", frameMils = 16 , endPosition = " + curMillis;
        }
    }
}
