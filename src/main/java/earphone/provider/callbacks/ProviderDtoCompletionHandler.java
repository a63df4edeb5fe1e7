/*
 * Adapts a two-argument completion callback to EarphoneControlProvider.onNoiseReductionResult. It
 * passes along the provider, kind and EarphoneDTO captured at construction.
 */
package earphone.provider.callbacks;

import app.func.TwoArgFunction;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.provider.EarphoneControlProvider;

public final class ProviderDtoCompletionHandler implements TwoArgFunction {
    public final EarphoneDTO dto;
    public final int kind;
    public final EarphoneControlProvider provider;

    public ProviderDtoCompletionHandler(EarphoneControlProvider earphoneControlProvider, int kind, EarphoneDTO earphoneDTO) {
        this.provider = earphoneControlProvider;
        this.dto = earphoneDTO;
        this.kind = kind;
    }

    @Override // app.func.TwoArgFunction
    public final Object invoke(Object result, Object error) {
        // The result must be an EarphoneAddressStatus and the error a Throwable, or the casts
        // throw. A null passes either cast unchanged.
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) result;
        Throwable throwable = (Throwable) error;
        EarphoneControlProvider earphoneControlProvider = this.provider;
        EarphoneDTO earphoneDTO = this.dto;
        // kind is passed through untouched, so its meaning is decided by the static handler.
        return EarphoneControlProvider.onNoiseReductionResult(this.kind, earphoneControlProvider, earphoneDTO, earphoneAddressStatus, throwable);
    }
}
