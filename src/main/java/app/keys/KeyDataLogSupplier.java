package app.keys;

import java.util.function.Supplier;

/** Lazy log text for a key function answer whose length does not fit its entry count. */
public final class KeyDataLogSupplier implements Supplier<String> {
    public final int count;
    public final byte[] data;
    public final int kind;

    public KeyDataLogSupplier(int count, byte[] data, int kind) {
        this.count = count;
        this.data = data;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 7:
            default:
                return "Length is not valid when receive function key. data length = " + this.data.length + ", number = " + this.count;
        }
    }
}
