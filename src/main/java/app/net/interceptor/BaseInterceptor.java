package app.net.interceptor;

import okhttp3.Interceptor;
import okhttp3.Request;

/** The base of the cloud client's interceptors: every request there is is intercepted. */
public abstract class BaseInterceptor implements Interceptor {
    /** Whether this interceptor works on the request; a missing request is passed on untouched. */
    protected boolean shouldIntercept(Request request) {
        return request != null;
    }
}
