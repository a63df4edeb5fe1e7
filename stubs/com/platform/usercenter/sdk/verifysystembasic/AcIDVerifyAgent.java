// Stand-in for the vendor sign-in SDK's identity verification agent (not served). Nobody is signed
// in here, so every verification ends at once as not verified.
package com.platform.usercenter.sdk.verifysystembasic;

import android.app.Activity;
import android.content.Context;

import com.platform.usercenter.sdk.verifysystembasic.callback.VerifySysCallBack;
import com.platform.usercenter.sdk.verifysystembasic.data.VerifyParam;

public final class AcIDVerifyAgent {
    private AcIDVerifyAgent() {
    }

    /** Starts a verification for param from activity; the answer goes to callback. */
    public static void b(Context context, VerifyParam param, Activity activity, VerifySysCallBack callback) {
        if (callback != null) {
            callback.onResult(false, "not signed in");
        }
    }
}
