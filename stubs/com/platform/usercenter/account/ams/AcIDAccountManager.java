// Stand-in for the account SDK's AcIDAccountManager (vendor sign-in SDK, not served): no account
// app here, so never signed in and no account id to hand out.
package com.platform.usercenter.account.ams;

import android.content.Context;

import com.platform.usercenter.common.util.Submitter;

public final class AcIDAccountManager {
    private AcIDAccountManager() {
    }

    /** Runs the submitter's account-id work; without a signed-in account there is no result. */
    public static Object b(Context context, Submitter submitter) {
        return null;
    }
}
