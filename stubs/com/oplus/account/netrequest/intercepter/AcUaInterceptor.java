// Stand-in for the account network SDK's AcUaInterceptor (vendor SDK, not served): sets the
// request's User-Agent from the device model and Android release when the request has none.
package com.oplus.account.netrequest.intercepter;

import android.os.Build;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public final class AcUaInterceptor extends AcBaseInterceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (isIgnoreIntercept(request) || request.header("User-Agent") != null) {
            return chain.proceed(request);
        }
        String agent = Build.MODEL + "/Android " + Build.VERSION.RELEASE;
        return chain.proceed(request.newBuilder().header("User-Agent", agent).build());
    }
}
