package com.platform.usercenter.account.ams.provider;

/**
 * Stand-in for the account SDK's init provider (outside SDK, not available): b() marks the SDK
 * as started; no account service is reached, so sign-in stays "not signed in".
 */
public class AcAccountBaseSdkInitProvider {
    public volatile boolean initialized;

    public static void b(AcAccountBaseSdkInitProvider provider) {
        provider.initialized = true;
    }
}
