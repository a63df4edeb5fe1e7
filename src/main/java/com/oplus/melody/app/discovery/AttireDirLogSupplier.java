package com.oplus.melody.app.discovery;

import java.io.File;
import java.util.function.Supplier;

/**
 * Log text of the local attire directory looked up for the popup, built only when asked.
 */
public final class AttireDirLogSupplier implements Supplier<String> {
    public final int kind;
    public final String attireId;
    public final File dir;

    public AttireDirLogSupplier(int kind, String attireId, File dir) {
        this.kind = kind;
        this.attireId = attireId;
        this.dir = dir;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        return "getCustomAttireZipConfig attireId=" + this.attireId + ", dir=" + this.dir + ", exists=" + (this.dir != null && this.dir.isDirectory());
    }
}
