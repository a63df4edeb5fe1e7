/*
 * Lazily builds one non-debug NetworkModule from the base URL that a subclass supplies through
 * getUrlByEnvironment, then hands back that cached module on later calls.
 */
package com.heytap.usercenter.accountsdk.http;

import androidx.annotation.Keep;

import com.platform.usercenter.network.NetworkModule;

@Keep
public abstract class UCBaseNetworkManager {

    private NetworkModule mNetworkModule;

    public abstract String getUrlByEnvironment();

    private NetworkModule.Builder getNetworkBuilder(String url, boolean debug) {
        NetworkModule.Builder builder = new NetworkModule.Builder(url)
                .setIsDebug(debug);
        return builder;
    }

    public NetworkModule getNetworkModule() {
        if (this.mNetworkModule == null) {
            // The URL is read only on the first call, so later changes in getUrlByEnvironment's
            // result do not rebuild the module.
            mNetworkModule = getNetworkBuilder(getUrlByEnvironment(), false).build();
        }

        return mNetworkModule;
    }
}
