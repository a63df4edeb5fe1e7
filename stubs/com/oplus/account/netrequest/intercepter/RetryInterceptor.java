// Stand-in for the account network SDK's RetryInterceptor (vendor SDK, not served): a request whose
// API method carries AcAutoRetry is sent again after an I/O failure, up to maxRetryCount times,
// retryInterval ms apart.
package com.oplus.account.netrequest.intercepter;

import com.oplus.account.netrequest.annotation.AcAutoRetry;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

public final class RetryInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        AcAutoRetry retry = invocation == null ? null : invocation.method().getAnnotation(AcAutoRetry.class);
        if (retry == null) {
            return chain.proceed(request);
        }
        int attempt = 0;
        while (true) {
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (attempt >= retry.maxRetryCount()) {
                    throw e;
                }
                attempt++;
                try {
                    Thread.sleep(retry.retryInterval());
                } catch (InterruptedException interrupted) {
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("retry interrupted");
                }
            }
        }
    }
}
