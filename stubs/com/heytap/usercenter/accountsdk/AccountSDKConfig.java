// Stand-in for the account SDK's AccountSDKConfig (vendor sign-in SDK, not served): the SDK set-up values.
package com.heytap.usercenter.accountsdk;

import android.content.Context;

public final class AccountSDKConfig {
    public enum ENV {
        ENV_RELEASE,
        ENV_TEST
    }

    public final Context context;
    public final ENV env;
    public final AccountUiCallback extension;

    private AccountSDKConfig(Builder builder) {
        this.context = builder.context;
        this.env = builder.env;
        this.extension = builder.extension;
    }

    public static final class Builder {
        private Context context;
        private ENV env = ENV.ENV_RELEASE;
        private AccountUiCallback extension;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder env(ENV env) {
            this.env = env;
            return this;
        }

        public Builder extension(AccountUiCallback extension) {
            this.extension = extension;
            return this;
        }

        public AccountSDKConfig create() {
            return new AccountSDKConfig(this);
        }
    }
}
