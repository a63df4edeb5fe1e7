/*
 * Lazily builds log text from the hearing enhancement activity's state at the moment get runs.
 * Kind 0 reports the view model's device name and side type for the fetch-resource message, kind 1
 * the current fragment for onNewIntent, and any other kind the current fragment for
 * onSaveInstanceState.
 */
package app.hearing3;

import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import java.util.function.Supplier;

public final class LogStateSupplier implements Supplier {
    public final HearingEnhancementActivity activity;

    public final int kind;

    public LogStateSupplier(HearingEnhancementActivity hearingEnhancementActivity, int kind) {
        this.kind = kind;
        this.activity = hearingEnhancementActivity;
    }

    @Override
    public final Object get() {
        HearingEnhancementActivity hearingEnhancementActivity = this.activity;
        switch (this.kind) {
            case 0:
                return "fetchResource, pid=" + hearingEnhancementActivity.viewModel.deviceName + ", colorId=" + hearingEnhancementActivity.viewModel.sideType;
            case 1:
                return "onNewIntent, mCurrentFragment: " + hearingEnhancementActivity.currentFragment;
            default:
                return "onSaveInstanceState mCurrentFragment=" + hearingEnhancementActivity.currentFragment;
        }
    }
}
