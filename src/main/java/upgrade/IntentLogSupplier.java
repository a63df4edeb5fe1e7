package upgrade;

import java.util.function.Supplier;

/**
 * Lazily built log message for an intent sent to the Bluetooth service with a type and a value.
 * Type 8 is the one-shot intent.
 */
public final class IntentLogSupplier implements Supplier {
    public final int intentType;
    public final int value;
    public final int type;

    public IntentLogSupplier(int intentType, int value, int type) {
        this.intentType = intentType;
        this.value = value;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 8:
            default:
                return "sendOneshotIntent, type: " + intentType + ", value: " + value;
        }
    }
}
