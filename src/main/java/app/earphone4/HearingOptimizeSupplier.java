/*
 * Wraps one of two static HearingOptimizeItem value providers as a Supplier, picked by kind at
 * construction.
 */
package app.earphone4;

import com.oplus.melody.ui.component.detail.hearingoptimize.HearingOptimizeItem;

import java.util.function.Supplier;

public final class HearingOptimizeSupplier implements Supplier {

    public final int kind;
    public final HearingOptimizeItem item;

    public HearingOptimizeSupplier(HearingOptimizeItem hearingOptimizeItem, int kind) {
        this.kind = kind;
        this.item = hearingOptimizeItem;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        HearingOptimizeItem hearingOptimizeItem = this.item;
        // kind 0 returns supplyValue(item). Every other kind value, not only 1, returns
        // supplyAlternateValue(item), and the provider is called again on each get.
        switch (i) {
            case 0:
                return HearingOptimizeItem.supplyValue(hearingOptimizeItem);
            default:
                return HearingOptimizeItem.supplyAlternateValue(hearingOptimizeItem);
        }
    }
}
