/*
 * Acts as a reflection proxy's invocation handler: it passes each call's method and arguments,
 * along with a fixed Context, to a ProxyTarget and ignores the proxy instance itself.
 */
package app.proxy;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class InvocationDelegate implements InvocationHandler {
    public final ProxyTarget delegate;
    public final Context context;

    public InvocationDelegate(ProxyTarget proxyTarget, Context context) {
        this.delegate = proxyTarget;
        this.context = context;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
        return this.delegate.handleInvocation(this.context, method, objArr);
    }
}
