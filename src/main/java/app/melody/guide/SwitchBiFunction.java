/*
 * Adapts four kinds of target to a two-argument function, the type deciding what target is cast to
 * and how the arguments are passed. Type 1 acts as a (key, old value) remapping step: it cancels a
 * still-pending old future and returns a new one from the target.
 */
package app.melody.guide;

import app.callback2.ResultDispatcher;
import app.device.sync.DeviceTaskSupplier;
import app.model.DefinitionLambda;

import kotlin.Unit;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.audiocheck.BoundFunction;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;

public final class SwitchBiFunction implements BiFunction {

    public final int type;

    public final Object target;

    public SwitchBiFunction(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        switch (this.type) {
            case 0:
                // obj2 must be a Throwable or null, and the result is cast to File, otherwise a
                // ClassCastException is thrown.
                return (File) ((DefinitionLambda) this.target).invoke(obj, (Throwable) obj2);
            case 1:
                final String key = (String) obj;
                final CompletableFuture completableFuture = (CompletableFuture) obj2;
                // A null or already finished future is left alone; a pending one is cancelled
                // before the replacement is created.
                if (completableFuture != null && !completableFuture.isDone()) {
                    LogUtil2.log("EarphoneRepository", "setFindMode compute old future.cancel!");
                    completableFuture.cancel(true);
                }
                return (CompletableFuture) ((DeviceTaskSupplier) this.target).get();
            case 2:
                return (Unit) ((ResultDispatcher) this.target).invoke(obj, obj2);
            default:
                return ((BoundFunction) this.target).invoke(obj, obj2);
        }
    }
}
