// Stand-in for the account SDK's AcOpenAccountConfig (vendor sign-in SDK, not served): set-up for phones without the account app.
package com.platform.usercenter.account.ams;

public class AcOpenAccountConfig extends AcAccountConfig {
    public enum Brand {
        BRAND_OTHER
    }

    public final Brand brand;
    public final String country;
    public final long timeout;

    AcOpenAccountConfig(Builder builder) {
        super(builder.appId, builder.appKey);
        this.brand = builder.brand;
        this.country = builder.country;
        this.timeout = builder.timeout;
    }

    public static class Builder {
        private String appId;
        private String appKey;
        private Brand brand = Brand.BRAND_OTHER;
        private String country;
        private long timeout;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setBrand(Brand brand) {
            this.brand = brand;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public AcOpenAccountConfig create() {
            return new AcOpenAccountConfig(this);
        }
    }
}
