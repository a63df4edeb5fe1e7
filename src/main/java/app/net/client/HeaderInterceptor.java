/*
 * OkHttp interceptor that gathers headers from device, app and client-support builders plus the
 * provider's common header map, then adds each pair with a non-empty key and value to the outgoing
 * request, trimming both and encoding the value. Because all sources merge into one HashMap, later
 * sources overwrite earlier ones on equal keys. A failure while building headers is logged and the
 * request goes on with whatever was added so far; failures further down the chain come back as
 * IOException.
 */
package app.net.client;

import app.melody.params.DeviceParams;
import app.net.headers.AppHeaders;
import app.net.headers.DeviceHeaders;
import app.net.interceptor.BaseInterceptor;
import app.net.util.ValueEncoder;
import app.noise.init.SupportUtils;

import cloud.peldalix.CloudNetLogger;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;

public final class HeaderInterceptor extends BaseInterceptor {
    public final DeviceParams headerProvider;
    public final Context context;

    public HeaderInterceptor(Context context, DeviceParams headerProvider) {
        this.context = context;
        this.headerProvider = headerProvider;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Context context = this.context;
        DeviceParams headerProvider = this.headerProvider;
        Request request = ((RealInterceptorChain) chain).request();
        // shouldIntercept comes from BaseInterceptor; when it returns false the request is sent
        // untouched and the method returns early.
        if (!shouldIntercept(request)) {
            CloudNetLogger.warn("HeaderInterceptor", "no need intercept");
            return ((RealInterceptorChain) chain).proceed(request);
        } else {
            // If an exception hits partway through the loop, request keeps the headers already
            // added, since each addition replaces request.
            try {
                HashMap hashMap = DeviceHeaders.build(context, headerProvider);
                hashMap.putAll(AppHeaders.build(context, headerProvider));
                hashMap.putAll(SupportUtils.buildClientHeaders(headerProvider));
                // Applied last, so the provider's common headers win over any entry with the same
                // key from the three builders.
                if (headerProvider != null && headerProvider.getCommonHeader() != null) {
                    hashMap.putAll(headerProvider.getCommonHeader());
                }
                if (!hashMap.isEmpty()) {
                    for (Map.Entry item : (Set<Map.Entry>) hashMap.entrySet()) {
                        String key = (String) item.getKey();
                        String value = (String) item.getValue();
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            String encode = ValueEncoder.encode(value.trim());
                            // Requests are immutable, so each header means a new builder and a
                            // rebuilt request; addHeader appends, so a key already on the original
                            // request ends up present twice.
                            Request.Builder newBuilder = request.newBuilder();
                            newBuilder.addHeader(key.trim(), encode);
                            request = newBuilder.build();
                        }
                    }
                }
            } catch (Exception e) {
                CloudNetLogger.error("HeaderInterceptor", e.toString());
            }
        }
        try {
            return ((RealInterceptorChain) chain).proceed(request);
        } catch (Exception e) {
            CloudNetLogger.error("HeaderInterceptor", e.toString());
            throw new IOException(e);
        }
    }
}
