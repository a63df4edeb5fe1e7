package app.shareaudio;

import java.util.function.Supplier;

/** Lazy log text for a discovery popup skipped while the device shares audio. */
public final class ShareAudioLogSupplier implements Supplier<Object> {
    public final String address;
    public final int kind;

    public ShareAudioLogSupplier(String address, int kind) {
        this.address = address;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "showDiscoveryActivity IGNORED, because device is sharing audio " + this.address;
    }
}
