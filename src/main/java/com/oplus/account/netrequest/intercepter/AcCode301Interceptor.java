/*
 * Watches HTTP 200 replies for a JSON body whose business code is 301 and that carries redirect
 * data. When the data has a non-empty domain mapping and a country code, it saves both through
 * HostConfigManager under the request's scheme-plus-host key, then sends the same request down the
 * chain again. Any reply that fails to parse or lacks one of these parts is returned unchanged.
 * The public context field is passed along to that save.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.text.TextUtils;

import app.qualifier.AcLog;

import account2.HostConfigManager;

import com.google.gson.reflect.TypeToken;
import com.oplus.account.netrequest.bean.AcCommonResponse;
import com.oplus.account.netrequest.bean.AcRedirectData;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okhttp3.internal.http.RealInterceptorChain;

public final class AcCode301Interceptor extends AcBaseInterceptor {

    private static final String TAG = "AcIntercept.Code301";

    //@formatter:off
    public Context context;

    //@formatter:on


    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain proceedAsyncChain = (RealInterceptorChain) chain;
        Request request = proceedAsyncChain.request();

        if (isIgnoreIntercept(request)) {
            AcLog.i(TAG, "ignore intercept!");
            return proceedAsyncChain.proceed(request);
        }

        Response response = proceedAsyncChain.proceed(request);
        // The 301 checked below is the business code inside the JSON, not the HTTP status, so only
        // HTTP 200 bodies are inspected.
        if (200 != response.code()) {
            AcLog.i(TAG, "response null or code: " + response.code() + " return response!");
            return response;
        }

        Type type = new TypeToken<AcCommonResponse<Object, AcRedirectData>>() {
        }.getType();
        AcCommonResponse<Object, AcRedirectData> commonResponse = null;
        try {
            // A parse failure is only logged, which leaves commonResponse null so the original
            // response is returned below.
            commonResponse = preParseResponse(response, type);
        } catch (Exception e) {
            AcLog.i(TAG, "parse CommonResponse in 301 error:" + e.getMessage());
        }

        if (null == commonResponse || null == commonResponse.error
                || null == commonResponse.error.errorData
                || 301 != commonResponse.code) {
            AcLog.i(TAG, "response or error, errorData null return response! "
                    + (null == commonResponse ? "" : commonResponse.code));
            return response;
        }

        AcRedirectData errorData301 = commonResponse.error.errorData;
        if (null == errorData301.countryDomainMapping || errorData301.countryDomainMapping.isEmpty()) {
            AcLog.i(TAG, "domainConfigMap null or empty return response!");
            return response;
        }

        if (TextUtils.isEmpty(errorData301.countryCode)) {
            AcLog.i(TAG, "errorData301 empty return response!");
            return response;
        }

        // Scheme and host are joined with no separator, so scheme https and host h give the key
        // httpsh. AcInitInterceptor builds its key the same way.
        String originUrl = request.url().scheme() + request.url().host();
        AcLog.i(TAG, "redirect request go to update url by originUrl:" + originUrl);
        HostConfigManager.InstanceHolder.instance.saveHostConfig(context, originUrl,
                errorData301.countryCode, errorData301.countryDomainMapping);

        // The same Request object is sent again, and its reply is returned as is, with no second
        // 301 check.
        return proceedAsyncChain.proceed(request);
    }
}
