/*
 * Rewrites the scheme, host and port of outgoing requests from per-host configs held by the
 * HostConfigManager singleton, choosing a target by the user's region. The lookup key is the
 * original scheme joined to the host. Each call also stores that key in the singleton's hostKey,
 * which is state shared across requests. Path, query and headers are kept. With no matching config
 * or an empty target, the request proceeds unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;

import com.oplus.account.netrequest.bean.AcHostUrlConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import account2.HostConfigManager;
import app.qualifier.AcLog;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class HostRewriteInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Host";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        if (isIgnoreIntercept(request)) {
            AcLog.d(TAG, "ignore intercept!");
            return realChain.proceed(request);
        }
        String domainSuffix = "";
        String realUrl = request.url().scheme() + request.url().host();
        HostConfigManager manager = HostConfigManager.InstanceHolder.instance;
        // Written on every call before the lookup, even when no config exists for this key.
        manager.hostKey = realUrl;
        if (manager.hostConfigs.containsKey(realUrl)) {
            AcHostUrlConfig config = manager.hostConfigs.get(realUrl);
            String regionCode = manager.userRegion;
            ConcurrentHashMap<String, String> hostUrls = config.hostUrls;
            // The first key containing the region code wins, otherwise the "default" entry is used
            boolean matched = false;
            // Iteration order of a ConcurrentHashMap is not fixed, so when several keys contain
            // the region code, which one wins can vary. An empty region code is contained in every
            // key, so the first key iterated matches.
            for (Map.Entry<String, String> entry : hostUrls.entrySet()) {
                String key = entry.getKey();
                if (key.toUpperCase(Locale.ROOT).contains(regionCode.toUpperCase(Locale.ROOT))) {
                    domainSuffix = entry.getValue();
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                // With no "default" key this is null, which the isEmpty check below treats as
                // empty.
                domainSuffix = hostUrls.get("default");
            }
        }

        if (TextUtils.isEmpty(domainSuffix)) {
            AcLog.d(TAG, "ignore intercept: global domain empty!");
            return realChain.proceed(request);
        }
        AcLog.d(TAG, "change host to : " + domainSuffix);

        Request.Builder requestBuilder = request.newBuilder();
        HttpUrl url = request.url();
        HttpUrl matchUrl = HttpUrl.get(domainSuffix);
        HttpUrl newUrl = url.newBuilder().scheme(matchUrl.scheme()).host(matchUrl.host()).port(matchUrl.port()).build();
        requestBuilder.url(newUrl);
        Request newRequest = requestBuilder.build();

        return realChain.proceed(newRequest);
    }
}
