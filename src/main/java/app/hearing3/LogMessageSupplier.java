/*
 * Lazily builds log text from the hearing enhancement activity's fields at the moment get runs.
 * Type 0 gives the onViewCreated message with noneRecord. Any other type also adds the current
 * fragment, for the back-to-list message.
 */
package app.hearing3;

import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final HearingEnhancementActivity activity;

    public final int type;

    public LogMessageSupplier(HearingEnhancementActivity hearingEnhancementActivity, int i3) {
        this.type = i3;
        this.activity = hearingEnhancementActivity;
    }

    @Override
    public final Object get() {
        HearingEnhancementActivity hearingEnhancementActivity = this.activity;
        switch (this.type) {
            case 0:
                return "onViewCreated, mNoneRecord: " + hearingEnhancementActivity.noneRecord;
            default:
                return "backToListOrPrepareFragment mNoneRecord: " + hearingEnhancementActivity.noneRecord + ", mCurrentFragment: " + hearingEnhancementActivity.currentFragment;
        }
    }
}
