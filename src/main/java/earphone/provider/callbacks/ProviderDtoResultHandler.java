/*
 * Adapts a two-argument completion callback to EarphoneControlProvider.onEnterControlModeResult.
 * It forwards the kind, provider and EarphoneDTO captured at construction, together with the
 * result and the error.
 */
package earphone.provider.callbacks;

import app.func.TwoArgFunction;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.provider.EarphoneControlProvider;

public final class ProviderDtoResultHandler implements TwoArgFunction {
    public final EarphoneDTO dto;
    public final int kind;
    public final EarphoneControlProvider provider;

    public ProviderDtoResultHandler(EarphoneControlProvider earphoneControlProvider, int kind, EarphoneDTO earphoneDTO) {
        this.kind = kind;
        this.provider = earphoneControlProvider;
        this.dto = earphoneDTO;
    }

    @Override // app.func.TwoArgFunction
    public final Object invoke(Object obj, Object obj2) {
        // A non-null first argument that is not an EarphoneAddressStatus, or a second that is not
        // a Throwable, makes the cast throw ClassCastException.
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        Throwable throwable = (Throwable) obj2;
        return EarphoneControlProvider.onEnterControlModeResult(this.kind, this.provider, this.dto, earphoneAddressStatus, throwable);
    }
}
