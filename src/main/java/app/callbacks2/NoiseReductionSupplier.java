/*
 * Puts off building a description of a NoiseReductionItem until get is called: type 0 describes
 * its current mode, and any other type describes its mode state, both through NoiseReductionItem's
 * static helpers.
 */
package app.callbacks2;

import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;

import java.util.function.Supplier;

public final class NoiseReductionSupplier implements Supplier {
    public final int type;
    public final NoiseReductionItem item;

    public NoiseReductionSupplier(NoiseReductionItem noiseReductionItem, int i) {
        this.type = i;
        this.item = noiseReductionItem;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return NoiseReductionItem.describeCurrentMode(this.item);
            default:
                return NoiseReductionItem.describeModeState(this.item);
        }
    }
}
