// Stand-in for the account SDK's NetworkModule (vendor SDK, not served): holds the base URL and debug flag.
package com.platform.usercenter.network;

public class NetworkModule {
    private final String baseUrl;
    private final boolean debug;

    private NetworkModule(Builder builder) {
        this.baseUrl = builder.baseUrl;
        this.debug = builder.debug;
    }

    public static class Builder {
        private final String baseUrl;
        private boolean debug;

        public Builder(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public Builder setIsDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public NetworkModule build() {
            return new NetworkModule(this);
        }
    }
}
