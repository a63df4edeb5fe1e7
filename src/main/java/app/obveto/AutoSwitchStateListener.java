/*
 * Switch callback tied to one AutoSwitchLinkSwitchPreference. The kind given at construction picks
 * the static handler that gets each toggle. Kind 0 goes to handleLinkSwitchChanged, and every
 * other kind goes to handleStateSwitchChanged.
 */
package app.obveto;

import app.bluetooth7.GoldHearingRouter;

import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference;

public final class AutoSwitchStateListener implements GoldHearingRouter.SwitchCallback {
    public final int kind;
    public final AutoSwitchLinkSwitchPreference preference;

    public AutoSwitchStateListener(AutoSwitchLinkSwitchPreference preference, int kind) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override
    public final void onSwitchChanged(boolean checked) {
        int kind = this.kind;
        AutoSwitchLinkSwitchPreference autoSwitchLinkSwitchPreference = this.preference;
        switch (kind) {
            case 0:
                AutoSwitchLinkSwitchPreference.handleLinkSwitchChanged(autoSwitchLinkSwitchPreference, checked);
                return;
            // Any nonzero kind, not only 1, ends up here.
            default:
                AutoSwitchLinkSwitchPreference.handleStateSwitchChanged(autoSwitchLinkSwitchPreference, checked);
                return;
        }
    }
}
