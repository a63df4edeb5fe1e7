/*
 * Builds log text for left or right ear clicks. It reads the host fragment's currentTab when get
 * runs, not when the supplier is created.
 */
package app.control;

import java.util.function.Supplier;

public final class EarTabLogSupplier implements Supplier {
    public final EarControlFragment host;
    public final int kind;

    public EarTabLogSupplier(EarControlFragment earControlFragment, int kind) {
        this.kind = kind;
        this.host = earControlFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        EarControlFragment earControlFragment = this.host;
        switch (this.kind) {
            case 0:
                return "onRightEarClick , mCurrentTab = " + earControlFragment.currentTab;
            // Kind 0 reports a right ear click; every other kind reports a left ear click.
            default:
                return "onLeftEarClick , mCurrentTab = " + earControlFragment.currentTab;
        }
    }
}
