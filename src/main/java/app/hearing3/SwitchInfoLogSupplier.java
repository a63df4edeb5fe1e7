/*
 * Lazy log text for a HearingDetectInfoDTO, chosen by type. Types 0 and 2 give the same
 * switch-node message, and type 1 gives a node-test-complete message. Any other type gives that
 * completion message prefixed for the next-button click. The DTO's string form is built only when
 * get runs.
 */
package app.hearing3;

import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;

import java.util.List;
import java.util.function.Supplier;

public final class SwitchInfoLogSupplier implements Supplier {

    public final int type;

    public final HearingDetectInfoDTO infoDTO;

    public SwitchInfoLogSupplier(HearingDetectInfoDTO hearingDetectInfoDTO, int type) {
        this.type = type;
        this.infoDTO = hearingDetectInfoDTO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "switchCurrentNodeEnhancementInfo :" + this.infoDTO;
            case 1:
                return "current node task test complete, info:" + this.infoDTO;
            case 2:
                List<Integer> list = HearingEnhancementDetectingFragment2.FREQUENCY_LIST;
                return "switchCurrentNodeEnhancementInfo :" + this.infoDTO;
            default:
                List<Integer> list2 = HearingEnhancementDetectingFragment2.FREQUENCY_LIST;
                return "clickNext current node task test complete, info:" + this.infoDTO;
        }
    }
}
