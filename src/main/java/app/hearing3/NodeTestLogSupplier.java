/*
 * Builds a message that a node test finished, only when get is called, including the given
 * HearingDetectInfoDTO. Type 0 has no prefix. Type 1 is tagged for selecting the next larger node,
 * and any other type for the next smaller one.
 */
package app.hearing3;

import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;

import java.util.function.Supplier;

public final class NodeTestLogSupplier implements Supplier {

    public final int type;

    public final HearingDetectInfoDTO infoDTO;

    public NodeTestLogSupplier(HearingDetectInfoDTO hearingDetectInfoDTO, int i2) {
        this.type = i2;
        this.infoDTO = hearingDetectInfoDTO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return "current node task test complete, info:" + this.infoDTO;
            case 1:
                return "selectNextBiggerNode, current node task test complete, info:" + this.infoDTO;
            default:
                return "selectNextSmallerNode, current node task test complete, info:" + this.infoDTO;
        }
    }
}
