// Stand-in for the account network SDK's AcUaInterceptor (vendor SDK, not served): sends the
// device's HTTP user agent with each request that has none.
package com.oplus.account.netrequest.intercepter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class AcUaInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String agent = System.getProperty("http.agent");
        if (request.header("User-Agent") != null || agent == null || agent.isEmpty()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header("User-Agent", agent).build());
    }
}
