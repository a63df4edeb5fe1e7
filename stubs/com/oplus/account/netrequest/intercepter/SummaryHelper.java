// Stand-in for the account network SDK's SummaryHelper interceptor (vendor SDK, not served): a
// request whose API method carries AcRequestTimeOut runs with that method's connect, write and
// read timeouts.
package com.oplus.account.netrequest.intercepter;

import com.oplus.account.netrequest.annotation.AcRequestTimeOut;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

public final class SummaryHelper implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        AcRequestTimeOut timeOut = invocation == null ? null : invocation.method().getAnnotation(AcRequestTimeOut.class);
        if (timeOut == null) {
            return chain.proceed(request);
        }
        return chain.withConnectTimeout(timeOut.connectTimeOut(), TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeOut.writeTimeOut(), TimeUnit.MILLISECONDS)
                .withReadTimeout(timeOut.readTimeOut(), TimeUnit.MILLISECONDS)
                .proceed(request);
    }
}
