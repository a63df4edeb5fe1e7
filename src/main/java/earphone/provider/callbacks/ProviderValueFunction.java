/*
 * A one-argument Function chosen by kind. Kind 0 passes a Throwable to the provider's error logger
 * and returns its result. Any other kind upper-cases a String using the default locale.
 */
package earphone.provider.callbacks;

import com.oplus.melody.provider.EarphoneControlProvider;

import java.util.function.Function;

public final class ProviderValueFunction implements Function {
    public final int kind;

    public ProviderValueFunction(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return EarphoneControlProvider.logExploreEarphoneError((Throwable) obj);
            default:
                return ((String) obj).toUpperCase();
        }
    }
}
