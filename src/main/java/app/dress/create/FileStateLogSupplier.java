/*
 * Formats one of two file-state log lines from a flag and a long: mode 0 for a source-file change
 * with its timestamp, and any other mode for a storage-low-size result.
 */
package app.dress.create;

import java.util.function.Supplier;

public final class FileStateLogSupplier implements Supplier {
    public final int mode;
    public final boolean flag;
    public final long value;

    /**
     * The argument order (value, mode, flag) differs from the field order.
     */
    public FileStateLogSupplier(long value, int mode, boolean flag) {
        this.mode = mode;
        this.flag = flag;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.mode) {
            case 0:
                return "updateFilePath srcFileChanged:" + this.flag + " timestamp:" + this.value;
            default:
                return "setStorageLowSize result: " + this.flag + ", storageLowSize: " + this.value;
        }
    }
}
