// Stand-in for the account network SDK's AppConfig (vendor SDK, not served): what an app may set
// for the SDK's requests. Each value is null until the app sets it.
package com.platform.account.net.app;

import app.melody.params.DeviceParams;

public final class AppConfig {
    private DeviceParams bizHeaderManager;
    private AppEnv appEnv;
    private Object okHttpClientConfig;
    private Object retrofitConfig;
    private String requestBizKey;

    public DeviceParams getBizHeaderManager() {
        return bizHeaderManager;
    }

    public AppEnv getAppEnv() {
        return appEnv;
    }

    public Object getOkHttpClientConfig() {
        return okHttpClientConfig;
    }

    public Object getRetrofitConfig() {
        return retrofitConfig;
    }

    public String getRequestBizKey() {
        return requestBizKey;
    }
}
