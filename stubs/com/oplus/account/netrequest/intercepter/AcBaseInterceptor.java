// Stand-in for the account network SDK's AcBaseInterceptor (vendor SDK, not served): the base of
// the account interceptors, telling which requests an interceptor leaves alone.
package com.oplus.account.netrequest.intercepter;

import com.oplus.account.netrequest.annotation.AcIgnoreIntercept;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

public abstract class AcBaseInterceptor implements Interceptor {
    /** Interceptor classes that a debug setting switched off for every request. */
    public static final Set<Class<?>> debugSkipped = new CopyOnWriteArraySet<>();

    /**
     * True when the request's API method carries AcIgnoreIntercept naming this interceptor's class,
     * or naming no class at all (then every account interceptor leaves it alone).
     */
    protected boolean isIgnoreIntercept(Request request) {
        Invocation invocation = request == null ? null : request.tag(Invocation.class);
        if (invocation == null) {
            return false;
        }
        AcIgnoreIntercept ignore = invocation.method().getAnnotation(AcIgnoreIntercept.class);
        if (ignore == null) {
            return false;
        }
        if (ignore.value().length == 0) {
            return true;
        }
        for (Class<?> cls : ignore.value()) {
            if (cls == getClass()) {
                return true;
            }
        }
        return false;
    }

    /** True when a debug setting switched this interceptor off. */
    protected boolean isDebugSkipInterceptor(Request request) {
        return debugSkipped.contains(getClass());
    }

    /**
     * The response body read as JSON of type, without consuming it, so the response can still be
     * passed on; null for an empty body.
     */
    protected <T> T preParseResponse(Response response, Type type) throws IOException {
        String body = response.peekBody(Long.MAX_VALUE).string();
        if (body.isEmpty()) {
            return null;
        }
        return new Gson().fromJson(body, type);
    }
}
