// Stand-in for the account SDK's AcIDAccountManager (vendor sign-in SDK, not served): no account app here, so the ID request answers "not signed in" (no id).
package com.platform.usercenter.account.ams;

import android.content.Context;

import com.platform.usercenter.common.util.Submitter;

public final class AcIDAccountManager {
    private AcIDAccountManager() {
    }

    /** Requests the signed-in account's id; never signed in here, so the submitter gets null. */
    public static void b(Context context, Submitter submitter) {
        if (submitter != null) {
            submitter.submit(null);
        }
    }
}
