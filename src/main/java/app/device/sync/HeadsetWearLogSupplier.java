/*
 * Builds a debug line describing a headset wear change: the previous and current in-ear states,
 * whether mute is supported, and the address appended through SessionCallbacks.appendLogTag. As a
 * Supplier, it lets the caller hand over the values and defer building the string until get is
 * called.
 */
package app.device.sync;

import app.hearing2.SessionCallbacks;

import java.util.function.Supplier;

public final class HeadsetWearLogSupplier implements Supplier {
    public final String address;
    public final boolean inEar;
    public final boolean lastInEar;
    public final boolean supportMute;

    public HeadsetWearLogSupplier(String address, boolean lastInEar, boolean inEar, boolean supportMute) {
        this.lastInEar = lastInEar;
        this.inEar = inEar;
        this.supportMute = supportMute;
        this.address = address;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        StringBuilder builder = new StringBuilder("syncHeadsetWear lastInEar:");
        builder.append(this.lastInEar);
        builder.append(" inEar:");
        builder.append(this.inEar);
        builder.append(" supportMute:");
        builder.append(this.supportMute);
        builder.append(" address:");
        return SessionCallbacks.appendLogTag(this.address, builder);
    }
}
