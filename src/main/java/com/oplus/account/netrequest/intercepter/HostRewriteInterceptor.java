package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;

import com.oplus.account.netrequest.bean.AcHostUrlConfig;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import chain.RequestChain;
import account2.HostConfigManager;
import app.qualifier.AcLog;
import okhttp3.C_2;
import okhttp3.t_2;
import okhttp3.u_2;
import okhttp3.y_2;

public final class HostRewriteInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Host";

    @Override
    public C_2 intercept(u_2.a_2 chain) throws IOException {
        RequestChain realChain = (RequestChain) chain;
        y_2 request = realChain.request;
        if (isIgnoreIntercept(request)) {
            AcLog.d(TAG, "ignore intercept!");
            return realChain.proceed(request);
        }
        String domainSuffix = "";
        String realUrl = request.a.a + request.a.d;
        HostConfigManager manager = HostConfigManager.Holder.INSTANCE;
        manager.hostKey = realUrl;
        if (manager.hostConfigs.containsKey(manager.hostKey)) {
            AcHostUrlConfig config = manager.hostConfigs.get(manager.hostKey);
            String regionCode = manager.regionCode;
            ConcurrentHashMap<String, String> hostUrls = config.hostUrls;
            // The first key containing the region code wins, otherwise the "default" entry is used
            boolean matched = false;
            for (Map.Entry<String, String> entry : hostUrls.entrySet()) {
                String key = entry.getKey();
                if (key.toUpperCase(Locale.ROOT).contains(regionCode.toUpperCase(Locale.ROOT))) {
                    domainSuffix = entry.getValue();
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                domainSuffix = hostUrls.get("default");
            }
        }

        if (TextUtils.isEmpty(domainSuffix)) {
            AcLog.d(TAG, "ignore intercept: global domain empty!");
            return realChain.proceed(request);
        }
        AcLog.d(TAG, "change host to : " + domainSuffix);

        y_2.a_2 requestBuilder = request.c();
        t_2 url = request.d();
        t_2 matchUrl = t_2.h(domainSuffix);
        t_2 newUrl = url.f().f(matchUrl.a).c(matchUrl.d).e(matchUrl.e).a();
        requestBuilder.a = newUrl;
        y_2 newRequest = requestBuilder.b();

        return realChain.proceed(newRequest);
    }
}
