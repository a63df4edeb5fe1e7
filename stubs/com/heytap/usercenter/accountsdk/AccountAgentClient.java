// Stand-in for the account SDK's AccountAgentClient (vendor sign-in SDK, not served): holds the SDK config.
package com.heytap.usercenter.accountsdk;

public final class AccountAgentClient {
    private static final AccountAgentClient INSTANCE = new AccountAgentClient();

    private volatile AccountSDKConfig config;

    private AccountAgentClient() {
    }

    public static AccountAgentClient get() {
        return INSTANCE;
    }

    public void init(AccountSDKConfig config) {
        this.config = config;
    }

    public AccountSDKConfig getConfig() {
        return config;
    }

    /** Whether the host app is in the foreground, as its extension reports; false before init. */
    public boolean isForeground() {
        AccountSDKConfig c = config;
        return c != null && c.extension != null && c.extension.isForeground();
    }
}
