/*
 * Forwards a completion result and error to EarphoneControlProvider.onSpatialTypeResult, with the
 * kind and provider captured at construction. Unlike the DTO handlers it carries no EarphoneDTO.
 */
package earphone.provider.callbacks;

import app.func.TwoArgFunction;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.provider.EarphoneControlProvider;

public final class ProviderResultHandler implements TwoArgFunction {
    public final int kind;
    public final EarphoneControlProvider provider;

    public ProviderResultHandler(int kind, EarphoneControlProvider earphoneControlProvider) {
        this.kind = kind;
        this.provider = earphoneControlProvider;
    }

    @Override // app.func.TwoArgFunction
    public final Object invoke(Object obj, Object obj2) {
        // Both casts accept null; a value of any other type throws ClassCastException.
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        Throwable throwable = (Throwable) obj2;
        return EarphoneControlProvider.onSpatialTypeResult(this.kind, this.provider, earphoneAddressStatus, throwable);
    }
}
