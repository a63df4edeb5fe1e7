/*
 * Lazily builds a debug message from a DialogHolder. Kind 0 adds the detection id to a
 * send-success message, and any other kind reports the clickable flag.
 */
package app.hearing3;

import app.hearing2.SessionCallbacks;
import app.melody.settings.SettingsValueFunction;

import java.util.function.Supplier;

public final class EarScanCallbackLogSupplier implements Supplier {
    public final int kind;
    public final DialogHolder host;

    public EarScanCallbackLogSupplier(DialogHolder dialogHolder, int kind) {
        this.kind = kind;
        this.host = dialogHolder;
    }

    @Override
    public final Object get() {
        // The holder's fields are read when the log line is built, not when the supplier is
        // created.
        switch (this.kind) {
            case 0:
                return SessionCallbacks.concatWithInt(this.host.detectionId, "earScanCallback send success..., mDetectionId = ");
            default:
                return SettingsValueFunction.concatBoolean("onClick.startHearingEnhancementDetection, mClickable: ", this.host.clickable);
        }
    }
}
