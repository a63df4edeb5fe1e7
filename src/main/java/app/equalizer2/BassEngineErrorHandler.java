/*
 * Logs a failure from enabling the bass engine under the CustomEqFragment tag and returns null as
 * the function result.
 */
package app.equalizer2;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

public final class BassEngineErrorHandler implements Function {
    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        LogUtil2.error("CustomEqFragment", "set setBassEngineEnable", (Throwable) obj);
        return null;
    }
}
