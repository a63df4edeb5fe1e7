/*
 * A predicate over whitelist noise reduction modes. It returns true for a null mode, and for a
 * mode decided by the ear device when the fragment has no noise reduction info or the info does
 * not support the mode's protocol index. It returns false for every other mode.
 */
package app.control;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;
import com.oplus.melody.ui.component.control.BaseEarControlFragment;

import java.util.function.Predicate;

public final class NoiseReductionModeFilter implements Predicate {
    public final BaseEarControlFragment fragment;
    public final NoiseReductionInfoDTO info;

    public NoiseReductionModeFilter(BaseEarControlFragment baseEarControlFragment, NoiseReductionInfoDTO noiseReductionInfoDTO) {
        this.fragment = baseEarControlFragment;
        this.info = noiseReductionInfoDTO;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        WhitelistConfigDTO.NoiseReductionMode noiseReductionMode = (WhitelistConfigDTO.NoiseReductionMode) obj;
        boolean z = true;
        // Example: a mode decided by the ear with protocol index 3 makes test return false only if
        // info is non-null and reports index 3 as supported. A mode not decided by the ear always
        // returns false.
        if (noiseReductionMode == null || (noiseReductionMode.getDecideByEarDevice() && (this.info == null || !this.info.isSupportNoiseReductionModeValue(noiseReductionMode.getProtocolIndex())))) {
            z = false;
        }
        return !z;
    }
}
