/*
 * Consumes items for one product and color. Kind 0 treats each item as a dress series and requests
 * that series' dress data. Kind 1 treats the item as a string and passes it to LogUtil2.logTagged.
 * The constructor's parameter order picks the kind.
 */
package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;

import java.util.function.Consumer;

public final class DressSeriesConsumer implements Consumer {
    public final int kind;
    public final int colorId;
    public final String productId;

    /**
     * Swapping the argument order, as in the next constructor, selects kind 1 instead.
     */
    public DressSeriesConsumer(String productId, int colorId) {
        this.kind = 0;
        this.productId = productId;
        this.colorId = colorId;
    }

    public DressSeriesConsumer(int colorId, String productId) {
        this.kind = 1;
        this.colorId = colorId;
        this.productId = productId;
    }

    @Override
    public final void accept(Object obj) {
        String productId = this.productId;
        int colorId = this.colorId;
        switch (this.kind) {
            case 0: {
                DressSeriesDTO.SeriesData data = (DressSeriesDTO.SeriesData) obj;
                // Each accepted series gets its own timestamp, so every DressBySeriesCallback
                // reports the time of its own request.
                long currentTimeMillis = System.currentTimeMillis();
                Object lock = PersonalDressRepository.LOCK;
                PersonalDressRepository.Holder.getInstance().requestDressBySeries(productId, colorId, data.getId(), false)
                        .whenComplete(new DressBySeriesCallback(currentTimeMillis));
                return;
            }
            default:
                LogUtil2.logTagged(colorId, productId, (String) obj, null);
                return;
        }
    }
}
