// Stand-in for the account SDK's AccountAgentWrapper (vendor sign-in SDK, not served): a sign-in
// request for an app code is noted, and nothing is signed in.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public final class AccountAgentWrapper {
    /** App code of the last sign-in request; no account app answers it. */
    public volatile String lastRequestedAppCode;

    public static void a(AccountAgentWrapper wrapper, Context context, String appCode) {
        if (wrapper != null) {
            wrapper.lastRequestedAppCode = appCode;
        }
    }
}
