// Stand-in for the vendor IPC SDK's Call (vendor SDK, not served): only the callback that an
// asynchronous cross-process call hands its Response to.
package com.oplus.epona;

public final class Call {
    private Call() {
    }

    /** Told the Response of an asynchronous call. */
    public interface Callback {
        void onReceive(Response response);
    }
}
