/*
 * Lazily formats a HearingStatusDTO for the status-change log. Type 0 and every other type build
 * the same text. The DTO is turned into a string only when get is called, not when the supplier is
 * created.
 */
package app.hearing3;

import com.oplus.melody.model.repository.hearingenhance.HearingStatusDTO;

import java.util.List;
import java.util.function.Supplier;

public final class HearingStatusLogSupplier implements Supplier {

    public final int type;

    public final HearingStatusDTO statusDTO;

    public HearingStatusLogSupplier(HearingStatusDTO hearingStatusDTO, int type) {
        this.type = type;
        this.statusDTO = hearingStatusDTO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "onHearingStatusChanged statusDTO: " + this.statusDTO;
            default:
                List<Integer> list = HearingEnhancementDetectingFragment2.FREQUENCY_LIST;
                return "onHearingStatusChanged statusDTO: " + this.statusDTO;
        }
    }
}
