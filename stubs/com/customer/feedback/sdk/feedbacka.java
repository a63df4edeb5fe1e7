// Stand-in for the feedback SDK's shared state (customer feedback SDK, not served): the context the
// SDK was started with, read before its logs, and the listener type its requests answer through.
package com.customer.feedback.sdk;

import android.content.Context;

public final class feedbacka {
    /** The context the feedback SDK works in; null until it is set. */
    public static Context feedbackf;

    /** Told the outcome of one feedback request: success, a message and the answer's data. */
    public interface feedbackb {
        void onResult(boolean isSuccess, String msg, Object data);
    }

    private feedbacka() {
    }
}
