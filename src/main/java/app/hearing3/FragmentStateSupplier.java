/*
 * Supplier that builds a debug log line with the currentFragment of a GoldHearingDetectFragment,
 * so the text is made only when get is called.
 */
package app.hearing3;

import java.util.function.Supplier;

public final class FragmentStateSupplier implements Supplier {
    public final int id;
    public final GoldHearingDetectFragment fragment;

    public FragmentStateSupplier(GoldHearingDetectFragment goldHearingDetectFragment, int i) {
        this.id = i;
        this.fragment = goldHearingDetectFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Ids 0 and 1 each pick their own prefix, and every other id uses the
        // switchToPrepareFragment prefix.
        switch (this.id) {
            case 0:
                return "isCurrentDetectingFragment, mCurrentFragment = " + this.fragment.currentFragment;
            case 1:
                return "switchToHearingDetectingFragment, mCurrentFragment = " + this.fragment.currentFragment;
            default:
                return "switchToPrepareFragment, mCurrentFragment = " + this.fragment.currentFragment;
        }
    }
}
