// Stand-in for the account SDK's UCAccountXor8Provider (vendor sign-in SDK, not served): no account app, so no broadcast actions.
package com.heytap.usercenter.accountsdk.utils;

public final class UCAccountXor8Provider {
    private UCAccountXor8Provider() {
    }

    /** Action the account app broadcasts on sign-in; null when no account app is installed. */
    public static String getProviderUsercenterAccountLoginComponentSafeXor8() {
        return null;
    }

    /** Action the account app broadcasts on sign-out; null when no account app is installed. */
    public static String getProviderUsercenterAccountLogoutComponentSafeXor8() {
        return null;
    }
}
