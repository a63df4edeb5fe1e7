/*
 * Builds one of two debug messages about a NoiseReductionChildModeManager: type 0 tells whether a
 * delayed hide task is set, and any other type gives the current switchState value.
 */
package app.callbacks2;

import app.hearing2.SessionCallbacks;
import app.melody.settings.SettingsValueFunction;

import java.util.function.Supplier;

public final class DebugMessageSupplier implements Supplier {
    public final int type;
    public final NoiseReductionChildModeManager manager;

    public DebugMessageSupplier(NoiseReductionChildModeManager noiseReductionChildModeManager, int i) {
        this.type = i;
        this.manager = noiseReductionChildModeManager;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                // The task is read when the message is built, not when this supplier is created.
                return SettingsValueFunction.concatBoolean("command switch between to ChildItem mSwitchEmptyRunnable:", this.manager.getDelayHideTask() != null);
            default:
                return SessionCallbacks.concatWithInt(this.manager.switchState.get(), "command switch item from empty, mCurrentAnimType = ");
        }
    }
}
