/*
 * Runs a deferred event send for one earphone. The two constructors differ only in argument order,
 * and that order selects the kind: (dto, value) sends a noise-reduction event and (value, dto)
 * sends a spatial-type event.
 */
package earphone.provider.callbacks;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.provider.EarphoneControlProvider;

public final class ProviderEarphoneRunnable implements Runnable {
    public final EarphoneDTO dto;
    public final int kind;
    public final int value;

    public ProviderEarphoneRunnable(EarphoneDTO earphoneDTO, int value) {
        this.kind = 0;
        this.dto = earphoneDTO;
        this.value = value;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // kind is set only by the constructors, so it is always 0 or 1, and 1 reaches the default
        // branch.
        switch (this.kind) {
            case 0:
                EarphoneControlProvider.sendNoiseReductionEvent(this.value, this.dto);
                return;
            default:
                EarphoneControlProvider.sendSpatialTypeEvent(this.value, this.dto);
                return;
        }
    }

    public ProviderEarphoneRunnable(int value, EarphoneDTO earphoneDTO) {
        this.kind = 1;
        this.value = value;
        this.dto = earphoneDTO;
    }
}
