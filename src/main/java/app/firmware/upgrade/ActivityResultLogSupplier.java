/*
 * Builds one of two log texts from a stored ActivityResult each time get() runs: kind 0 prints the
 * whole result after a fixed prefix, and any other kind prints only its result code through the
 * shared concat helper.
 */
package app.firmware.upgrade;

import app.hearing2.SessionCallbacks;

import androidx.activity.result.ActivityResult;

import java.util.function.Supplier;

public final class ActivityResultLogSupplier implements Supplier {
    public final int kind;
    public final ActivityResult result;

    public ActivityResultLogSupplier(ActivityResult activityResult, int kind) {
        this.kind = kind;
        this.result = activityResult;
    }

    @Override
    public final Object get() {
        ActivityResult activityResult = this.result;
        // Any kind other than 0, negative values included, takes the result-code text. A null
        // result prints as "null" in case 0 but fails in the default branch, which calls
        // getResultCode on it.
        switch (kind) {
            case 0:
                return "onActivityResult result = " + activityResult;
            default:
                return SessionCallbacks.concatWithInt(activityResult.getResultCode(), "documentLauncher resultCode: ");
        }
    }
}
