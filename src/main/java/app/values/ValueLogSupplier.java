/*
 * Builds one log line about a value from the earphone only when get is called; the kind fixed at
 * construction picks the wording.
 */
package app.values;

import java.util.function.Supplier;

/** Lazy log text for one value received from the earphone, worded by kind. */
public final class ValueLogSupplier implements Supplier<String> {
    public final int value;
    public final int kind;

    public ValueLogSupplier(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // Kinds 13 and 14 share the volume text, and any kind other than 11 to 14 gets the codec
        // text, e.g. kind 0 with value 2 gives "receive codec type: 2".
        switch (this.kind) {
            case 11:
                return "receive remote vendor id: " + this.value;
            case 12:
                return "receive AISummary type: " + this.value;
            case 13:
            case 14:
                return "receive volume value info: " + this.value;
            default:
                return "receive codec type: " + this.value;
        }
    }
}
