package app.lists;

import java.util.List;
import java.util.function.Supplier;

/** Lazy log text for a list an earphone reports, worded by kind. */
public final class ListLogSupplier implements Supplier<String> {
    public final List<?> list;
    public final int kind;

    public ListLogSupplier(List<?> list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 7:
                return "handleRecvFeatureSwitchStatus: " + this.list;
            default:
                return "Receive battery level: " + this.list;
        }
    }
}
