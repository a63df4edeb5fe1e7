package app.proxy;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Answers the calls made on a proxy: the method called and its arguments, with the context the
 * proxy was made for.
 */
public interface ProxyTarget {
    Object handleInvocation(Context context, Method method, Object[] args) throws Throwable;
}
