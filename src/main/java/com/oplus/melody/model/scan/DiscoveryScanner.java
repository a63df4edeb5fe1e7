package com.oplus.melody.model.scan;

/**
 * The discovery side that the statement navigation asks: whether a discovery is on screen, as the
 * process's discovery repository (ScanCallback) knows it. Without a repository nothing shows.
 */
public final class DiscoveryScanner {
    private static final DiscoveryScanner INSTANCE = new DiscoveryScanner();

    private DiscoveryScanner() {
    }

    public static DiscoveryScanner getInstance() {
        return INSTANCE;
    }

    public boolean isDiscoveryShowing() {
        ScanCallback callback = ScanCallback.getInstance();
        return callback != null && callback.isShowing();
    }
}
