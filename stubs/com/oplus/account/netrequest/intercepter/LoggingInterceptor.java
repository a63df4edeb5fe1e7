// Stand-in for the account network SDK's LoggingInterceptor (vendor SDK, not served): writes each
// request and answer to its log sink, in as much detail as level asks (line, headers, bodies).
package com.oplus.account.netrequest.intercepter;

import java.io.IOException;

import callbacks.Callback;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okio.Buffer;

public final class LoggingInterceptor implements Interceptor {
    public enum Level { NONE, BASIC, HEADERS, BODY }

    public static final class Companion {
        private Companion() {
        }
    }

    public static final Companion Companion = new Companion();

    private static final long MAX_BODY = 64 * 1024L;

    private final Callback logger;
    public volatile Level level = Level.NONE;

    public LoggingInterceptor(Callback logger) {
        this.logger = logger;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Level current = level;
        Request request = chain.request();
        if (current == Level.NONE) {
            return chain.proceed(request);
        }
        logger.F("--> " + request.method() + " " + request.url());
        if (current.compareTo(Level.HEADERS) >= 0) {
            logger.F(request.headers().toString());
        }
        if (current == Level.BODY && request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            logger.F(buffer.readUtf8(Math.min(buffer.size(), MAX_BODY)));
        }
        long start = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            logger.F("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = (System.nanoTime() - start) / 1_000_000L;
        logger.F("<-- " + response.code() + " " + response.request().url() + " (" + tookMs + "ms)");
        if (current.compareTo(Level.HEADERS) >= 0) {
            logger.F(response.headers().toString());
        }
        if (current == Level.BODY) {
            logger.F(response.peekBody(MAX_BODY).string());
        }
        return response;
    }
}
