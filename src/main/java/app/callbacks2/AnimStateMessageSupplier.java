/*
 * Builds log message text on demand from the animation state of a NoiseReductionChildModeManager,
 * with the type code picking one of two messages. The manager is read only when get is called, so
 * the text shows the state at that moment and not at construction.
 */
package app.callbacks2;

import app.hearing2.SessionCallbacks;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public final class AnimStateMessageSupplier implements Supplier {
    public final int type;
    public final NoiseReductionChildModeManager manager;

    public AnimStateMessageSupplier(NoiseReductionChildModeManager noiseReductionChildModeManager, int i) {
        this.type = i;
        this.manager = noiseReductionChildModeManager;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String concatWithInt;
        Boolean bool;
        switch (this.type) {
            case 0:
                NoiseReductionChildModeManager noiseReductionChildModeManager = this.manager;
                CompletableFuture completableFuture = noiseReductionChildModeManager.getAnimFuture();
                // The animation future may be absent; the message then shows null instead of a
                // done flag.
                if (completableFuture != null) {
                    bool = Boolean.valueOf(completableFuture.isDone());
                } else {
                    bool = null;
                }
                concatWithInt = "switch between to ChildItem mAnimFeature?.isDone = " + bool + ", mCurrentAnimType = " + noiseReductionChildModeManager.switchState.get();
                return concatWithInt;
            default:
                // Any type other than 0 reports only the current value of the manager's
                // switchState.
                concatWithInt = SessionCallbacks.concatWithInt(this.manager.switchState.get(), "command switch item to empty mCurrentAnimType:");
                return concatWithInt;
        }
    }
}
