/*
 * Logs a failure from switching the game equalizer under the CustomEqFragment tag and returns null
 * as the function result.
 */
package app.equalizer2;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

public final class IxmeLiaErrorHandler implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        LogUtil2.error("CustomEqFragment", "setGameEqualizerEnable", (Throwable) obj);
        return null;
    }
}
