package app.events2;

import app.melody.settings.SettingsValueFunction;

import java.util.function.Supplier;

/**
 * Mode 0 gives the unbind log text.
 */
public final class SummaryStateSupplier implements Supplier {
    public final int mode;
    public final AccessibilitySummaryHelper owner;

    public SummaryStateSupplier(AccessibilitySummaryHelper accessibilitySummaryHelper, int mode) {
        this.mode = mode;
        this.owner = accessibilitySummaryHelper;
    }

    @Override
    public final Object get() {
        // Mode 0, the one its caller creates: the unbind log text.
        return SettingsValueFunction.concatBoolean("unbindAccessibilityAssistantService mConnected=", owner.getConnected());
    }
}
