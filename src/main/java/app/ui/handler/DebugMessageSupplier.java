/*
 * Supplies log text about a PlayToneStateMachine on demand. Kind 0 reports the quit flag that
 * IdleState reads; every other kind reports whether ear status is supported.
 */
package app.ui.handler;

import java.util.function.Supplier;

public final class DebugMessageSupplier implements Supplier<Object> {
    public final PlayToneStateMachine machine;
    public final int kind;

    public DebugMessageSupplier(PlayToneStateMachine ptsm, int kind) {
        this.kind = kind;
        this.machine = ptsm;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // IdleState.enter passes 0; any value other than 0 takes the default branch.
        switch (this.kind) {
            case 0:
                return "clean  mIsQuit = " + machine.isQuit;
            default:
                return "onEarCapabilityChanged mSupportEarStatus = " + machine.supportsEarStatus;
        }
    }
}
