/*
 * Defers a call to startAutoUpgradeInner for one address so it can be posted or scheduled as a
 * Runnable; every kind value leads to that same call.
 */
package app.firmware;

public final class DelayedActionRunnable implements Runnable {
    public final int kind;
    public final FirmwareRepository2 repository;
    public final String address;

    public DelayedActionRunnable(FirmwareRepository2 repository, String address, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.address = address;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                repository.startAutoUpgradeInner(address);
                return;
            default:
                repository.startAutoUpgradeInner(address);
                return;
        }
    }
}
