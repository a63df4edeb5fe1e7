/*
 * Carries a connect result and an address so that a LeAudioConnectHelper.ConnectCallback can be
 * invoked later by whatever runs this Runnable.
 */
package app.bluetooth7;

public final class CallbackRunnable implements Runnable {
    public final LeAudioConnectHelper.ConnectCallback callback;
    public final String addr;
    public final int result;
    public final int kind;

    /**
     * The constructor takes its arguments as callback, addr, result, kind, but onResult receives
     * them in the order (result, addr).
     */
    public CallbackRunnable(LeAudioConnectHelper.ConnectCallback callback, String addr, int result, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.addr = addr;
        this.result = result;
    }

    @Override
    public final void run() {
        // Both branches behave the same: a null callback makes run a no-op, otherwise onResult
        // gets result then addr, so kind never changes the outcome.
        switch (kind) {
            case 0:
                LeAudioConnectHelper.ConnectCallback connectCallback = this.callback;
                if (connectCallback != null) {
                    connectCallback.onResult(this.result, this.addr);
                    return;
                }
                return;
            default:
                LeAudioConnectHelper.ConnectCallback connectCallback2 = this.callback;
                if (connectCallback2 != null) {
                    connectCallback2.onResult(this.result, this.addr);
                    return;
                }
                return;
        }
    }
}
