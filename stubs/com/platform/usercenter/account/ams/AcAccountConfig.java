// Stand-in for the account SDK's AcAccountConfig (vendor sign-in SDK, not served): app id and key for the SDK.
package com.platform.usercenter.account.ams;

public class AcAccountConfig {
    public final String appId;
    public final String appKey;

    AcAccountConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public static class Builder {
        private String appId;
        private String appKey;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public AcAccountConfig create() {
            return new AcAccountConfig(appId, appKey);
        }
    }
}
