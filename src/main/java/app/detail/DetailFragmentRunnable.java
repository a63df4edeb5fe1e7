package app.detail;

/**
 * A delayed step of the detail page. Kind 0 runs a second after the earphone finished its init
 * commands: the account state is worked out again, now that the device has reported its key.
 */
public final class DetailFragmentRunnable implements Runnable {
    public final DetailMainFragment fragment;
    public final int kind;

    public DetailFragmentRunnable(DetailMainFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
            default:
                // The page may have closed during the delay.
                if (!this.fragment.isAdded()) {
                    return;
                }
                this.fragment.refreshAccountState();
                return;
        }
    }
}
