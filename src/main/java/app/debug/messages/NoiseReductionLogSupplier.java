/*
 * Builds one of two noise-reduction log lines on demand around a NoiseReductionInfo. Type 0 gives
 * the set message and every other type gives the receive message; the info is printed through its
 * toString, or as null.
 */
package app.debug.messages;

import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;

import java.util.function.Supplier;

public final class NoiseReductionLogSupplier implements Supplier {
    public final int type;
    public final NoiseReductionInfo noiseReductionInfo;

    public NoiseReductionLogSupplier(NoiseReductionInfo noiseReductionInfo, int type) {
        this.type = type;
        this.noiseReductionInfo = noiseReductionInfo;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return "set noise reduction value = " + this.noiseReductionInfo;
            default:
                return "Receive Earbuds support noise reduction data = " + this.noiseReductionInfo;
        }
    }
}
