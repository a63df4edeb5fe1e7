/*
 * Gives each non-ignored outgoing request that has a body and no Content-Encoding header a
 * gzip-wrapping body and a gzip Content-Encoding header. Any other request passes through
 * unchanged.
 */
package com.oplus.account.netrequest.intercepter;

import java.io.IOException;

import app.qualifier.AcLog;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description: intercept request for gzip compress,
 * including add special header,
 * compress request body and
 * change request body with delegate body
 */
public final class GzipRequestInterceptor extends AcBaseInterceptor {
    private static final String TAG = "AcIntercept.Gzip";

    @Override
    public final Response intercept(final Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        if (isIgnoreIntercept(request)) {
            AcLog.log(TAG, "ignore intercept!");
            return chain.proceed(request);
        }

        // An existing Content-Encoding header means the body is already encoded, so it is not
        // compressed twice.
        if (request.body() == null || request.header("Content-Encoding") != null) {
            AcLog.log(TAG, "not interceptor!");
            return chain.proceed(request);
        }
        RequestBody requestBody = request.body();
        long contentLength = requestBody.contentLength();
        Request newRequest = request.newBuilder().header("Content-Encoding", "gzip")
                .method(request.method(), new GzipRequestBody(requestBody)).build();
        // The second size logged is always -1, since GzipRequestBody does not report a compressed
        // length.
        AcLog.log(TAG, "compressed, body size from " + contentLength + " to " + newRequest.body().contentLength());
        return chain.proceed(newRequest);
    }
}
