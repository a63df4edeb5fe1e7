/*
 * Exposes MelodyPreferences2.isBasicFunctionsAllowed as a BooleanSupplier, evaluated anew on each
 * call.
 */
package app.ai.helpers;

import java.util.function.BooleanSupplier;

public final class BasicFunctionsSupplier implements BooleanSupplier {

    @Override
    public final boolean getAsBoolean() {
        return MelodyPreferences2.isBasicFunctionsAllowed();
    }
}
