/*
 * Supplies log text about a PlayToneStateMachine on demand, built only when get is called. Kind 0
 * gives the whitelist flag; every other kind gives capability readiness and how many find-mode
 * listeners are registered.
 */
package app.ui.handler;

import java.util.function.Supplier;

public final class CapabilityLogSupplier implements Supplier<Object> {
    public final int kind;
    public final PlayToneStateMachine machine;

    public CapabilityLogSupplier(PlayToneStateMachine ptsm, int kind) {
        this.kind = kind;
        this.machine = ptsm;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // The constructor passes 0 and onEarCapabilityChanged passes 1; any value other than 0
        // takes the default branch.
        switch (this.kind) {
            case 0:
                return "PlayToneStateMachine mIsWhiteListSupportEarStatus = " + this.machine.isWhiteListSupported;
            default:
                PlayToneStateMachine ptsm = this.machine;
                return "onEarCapabilityChanged  mIsCapabilityReady = " + ptsm.isCapabilityReady + ", listeners num = " + ptsm.findModeListeners.size();
        }
    }
}
