// Stand-in for the account SDK's AccountServiceBinder (vendor sign-in SDK, not served): the binder
// to the account service. No account service runs here, so nobody is signed in; a death of the
// binder only drops the connection it kept for the given context.
package com.accountservice;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.WeakHashMap;

public final class AccountServiceBinder {
    private static final String TAG = "AccountServiceBinder";
    /** The contexts holding a connection to the account service. */
    private static final Map<Context, Boolean> CONNECTED = new WeakHashMap<>();

    private AccountServiceBinder() {
    }

    /** The account service's binder died: the connection of this context is gone. */
    public static synchronized void onBinderDied(Context context) {
        CONNECTED.remove(context);
        Log.w(TAG, "account service binder died");
    }
}
