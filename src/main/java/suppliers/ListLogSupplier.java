package suppliers;

import java.util.List;
import java.util.function.Supplier;

/**
 * Log text for the discovery popup's item list, built only when debug logging is on. Kind 4: the
 * list rebuilt from the earphones; kind 3: the list after the selection moved.
 */
public final class ListLogSupplier implements Supplier<String> {
    public final List<?> list;
    public final int kind;

    public ListLogSupplier(List<?> list, int kind) {
        this.list = list;
        this.kind = kind;
    }

    @Override
    public String get() {
        switch (kind) {
            case 3:
                return "onSelectionChanged: " + list;
            case 4:
                return "discoverGet: " + list;
            default:
                return "list: " + list;
        }
    }
}
