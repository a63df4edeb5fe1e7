/*
 * Keeps a kind and a BassValue until a logger calls get, so the value's getters run only then.
 */
package app.bass;

import app.equalizer.BassValue;

import java.util.function.Supplier;

/** Lazy log text for the bass engine value an earphone reports. */
public final class BassInfoLogSupplier implements Supplier<String> {
    public final int kind;
    public final BassValue value;

    public BassInfoLogSupplier(int kind, BassValue value) {
        this.kind = kind;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // Case 20 falls through to default, so every kind gives the same current, min and max
        // line.
        switch (this.kind) {
            case 20:
            default:
                BassValue bass = this.value;
                return "handleReceiveBassEngineResult current: " + bass.getCurrentValue() + ", min: " + bass.getMinValue() + ", max: " + bass.getMaxValue();
        }
    }
}
