/*
 * Builds log text about one noise reduction mode when get is called: type 0 uses
 * NoiseReductionItem's description of the mode, and any other type reports the mode as not
 * supported.
 */
package app.callbacks2;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.ui.component.detail.noisereduction.NoiseReductionItem;

import java.util.function.Supplier;

public final class NoiseModeSupplier implements Supplier {
    public final int type;
    public final WhitelistConfigDTO.NoiseReductionMode mode;

    public NoiseModeSupplier(WhitelistConfigDTO.NoiseReductionMode noiseReductionMode, int i) {
        this.type = i;
        this.mode = noiseReductionMode;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                return NoiseReductionItem.describeMode(this.mode);
            default:
                // Uses the mode's own string form, so a null mode prints as null.
                return "isNoiseReductionModeSupported, not supported : " + this.mode;
        }
    }
}
