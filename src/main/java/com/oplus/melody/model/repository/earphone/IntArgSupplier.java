package com.oplus.melody.model.repository.earphone;

import java.util.function.Supplier;

/**
 * A log message built from one int, on demand. Kind 8: a carousel dress to delete has no row.
 */
public final class IntArgSupplier implements Supplier<String> {
    public final int value;
    public final int kind;

    public IntArgSupplier(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public String get() {
        switch (this.kind) {
            case 8:
                return "deleteDress: no dress with id " + this.value;
            default:
                throw new IllegalArgumentException("unknown kind " + this.kind);
        }
    }
}
