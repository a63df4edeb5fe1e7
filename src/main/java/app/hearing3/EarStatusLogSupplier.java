/*
 * Lazily formats an ear-status change for debug logging, showing whether both earbuds are in and
 * the full EarStatusDTO.
 */
package app.hearing3;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;

import java.util.function.Supplier;

public final class EarStatusLogSupplier implements Supplier {
    public final int kind;
    public final EarStatusDTO statusInfo;

    public EarStatusLogSupplier(EarStatusDTO earStatusDTO, int kind) {
        this.kind = kind;
        this.statusInfo = earStatusDTO;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                EarStatusDTO earStatusDTO = this.statusInfo;
                // Kind 0 accepts a null status and prints null for bothInEar.
                return "onEarStatusInfoChanged, bothInEar: " + String.valueOf(earStatusDTO != null ? Boolean.valueOf(earStatusDTO.bothInEar()) : null) + ", statusInfo: " + earStatusDTO;
            default:
                EarStatusDTO earStatusDTO2 = this.statusInfo;
                // Other kinds call bothInEar directly, so they need a non-null status.
                return "onEarStatusInfoChanged, bothInEar: " + earStatusDTO2.bothInEar() + ", statusInfo: " + earStatusDTO2;
        }
    }
}
