/*
 * Lets a HiQualityAudioItem value be computed only when asked: get() calls supplyPrimary for kind
 * 0, supplySecondary for kind 1 and supplyDefault for any other kind, each with the stored item,
 * and returns its result.
 */
package app.mapper2;

import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem;

import java.util.function.Supplier;

public final class HiQualityItemSupplier implements Supplier {
    public final HiQualityAudioItem item;
    public final int kind;

    public HiQualityItemSupplier(final HiQualityAudioItem hiQualityAudioItem, final int kind) {
        this.kind = kind;
        this.item = hiQualityAudioItem;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return HiQualityAudioItem.supplyPrimary(item);
            case 1:
                return HiQualityAudioItem.supplySecondary(item);
            default:
                return HiQualityAudioItem.supplyDefault(item);
        }
    }
}
