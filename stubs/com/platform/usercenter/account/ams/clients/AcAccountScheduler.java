// Stand-in for the account SDK's AcAccountScheduler (vendor sign-in SDK, not served): runs the
// account calls for the app. There is no account service here, so every call answers "not signed in".
package com.platform.usercenter.account.ams.clients;

import com.platform.usercenter.account.ams.apis.AcCallback;
import com.platform.usercenter.account.ams.apis.AcInnerCallbackWrapper;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;

public class AcAccountScheduler {
    /** A call with a key and a value: answered "not signed in". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void a(AcAccountScheduler scheduler, String key, String value, AcCallback callback, Object function) {
        if (callback != null) {
            callback.call(AcApiResponse.notLogin());
        }
    }

    /** A call with a key: answered "not signed in". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void b(AcAccountScheduler scheduler, String key, Object function, AcCallback callback) {
        if (callback != null) {
            callback.call(AcApiResponse.notLogin());
        }
    }

    /** Hands an answer to the wrapped callback. */
    public static void c(AcAccountScheduler scheduler, AcInnerCallbackWrapper wrapper, Object answer) {
        if (wrapper != null) {
            wrapper.deliver(answer);
        }
    }

    /** A call whose callback comes last: answered "not signed in". */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void d(AcAccountScheduler scheduler, String key, Object callback) {
        if (callback instanceof AcCallback) {
            ((AcCallback) callback).call(AcApiResponse.notLogin());
        }
    }
}
