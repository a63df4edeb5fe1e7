/*
 * Holds three int values and a kind selector and builds a log string from them only when get()
 * runs, so nothing is formatted unless the supplier is actually called. Kind 0 yields a
 * bass-engine line with the three values separated by spaces. Every other kind yields a battery
 * line with the values labelled B, L and R.
 */
package com.oplus.melody.btsdk.protocol.commands;

import java.util.function.Supplier;

/**
 * Lazily builds a log message for three int values; the message is picked by {@code kind}.
 */
public final class BatteryLogMessageSupplier implements Supplier {
    public final int kind;
    public final int firstValue;
    public final int secondValue;
    public final int thirdValue;

    /**
     * Kind is the last constructor argument, after the three values, although it is the first
     * field; callers must pass the values first.
     */
    public BatteryLogMessageSupplier(int firstValue, int secondValue, int thirdValue, int kind) {
        this.kind = kind;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // Example: values 3, 5, 7 with kind 0 give "setBassEngineValue = 3 5 7".
                StringBuilder bassBuilder = new StringBuilder("setBassEngineValue = ");
                bassBuilder.append(this.firstValue);
                bassBuilder.append(" ");
                bassBuilder.append(this.secondValue);
                bassBuilder.append(" ");
                bassBuilder.append(this.thirdValue);
                return bassBuilder.toString();
            // Any kind other than 0 lands here, not only 1. Example: 80, 60, 70 give
            // "setAllBatteries B:80 L:60 R:70".
            default:
                StringBuilder batteryBuilder = new StringBuilder("setAllBatteries B:");
                batteryBuilder.append(this.firstValue);
                batteryBuilder.append(" L:");
                batteryBuilder.append(this.secondValue);
                batteryBuilder.append(" R:");
                batteryBuilder.append(this.thirdValue);
                return batteryBuilder.toString();
        }
    }
}
