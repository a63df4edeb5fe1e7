/*
 * Makes sure host configuration exists for a request's scheme-plus-host key before the request
 * goes on. The thread that flips the shared requesting flag from false to true loads the config
 * from memory, from preferences while the refresh interval lasts, or from the init-host service.
 * It then records the outcome in success and notifies registered RefreshListeners. Threads
 * arriving meanwhile register an AcInitWaitListener and wait on its latch for up to 20 seconds.
 * Every path then proceeds with the original, unchanged request.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import account2.HostConfigManager;
import account2.NetworkClientFactory;

import app.qualifier.AcLog;

import app.utils.PreferencesStore;

import com.oplus.account.netrequest.bean.AcCommonResponse;
import com.oplus.account.netrequest.bean.AcGetInitHostResponse;
import com.oplus.account.netrequest.bean.AcHostUrlConfig;
import com.oplus.account.netrequest.service.AcInnerRequestService;

import retrofit2.Retrofit;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.Request;

import okhttp3.internal.http.RealInterceptorChain;

public final class AcInitInterceptor extends AcBaseInterceptor {

    static final String TAG = "AcIntercept.Init";
    //@formatter:off
    public static final CopyOnWriteArrayList<RefreshListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * True only while one thread runs updateHostConfigs. The compareAndSet below admits a single
     * updater at a time.
     */
    public static volatile AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Outcome of the latest update attempt, read by waiting threads after they wake or time out.
     */
    public static volatile AtomicBoolean success = new AtomicBoolean(false);
    public Context context;

    //@formatter:on

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        RealInterceptorChain proceedAsyncChain = (RealInterceptorChain) chain;
        Request request = proceedAsyncChain.request();

        if (isIgnoreIntercept(request)) {
            AcLog.i(TAG, "ignore intercept!");
            return proceedAsyncChain.proceed(request);
        }

        if (requesting.compareAndSet(false, true)) {
            AcLog.i(TAG, Thread.currentThread() + ", isGetHostConfigRequesting:" + requesting.get());
            boolean updated = false;
            try {
                updated = updateHostConfigs(request);
            } finally {
                // Done in finally so that waiters are still released if updateHostConfigs throws;
                // updated then stays false and the exception propagates. The flag is cleared
                // before listeners fire.
                requesting.set(false);
                success.set(updated);
                AcLog.i(TAG, Thread.currentThread() + ", isGetHostConfigSuccess:" + success.get());
                triggerRefreshListener(success.get());
            }
            return proceedAsyncChain.proceed(request);
        } else {
            try {
                AcLog.i(TAG, Thread.currentThread() + " prepare to wait");
                CountDownLatch latch = new CountDownLatch(1);
                RefreshListener waitListener = new AcInitWaitListener(latch);
                listeners.add(waitListener);
                // Checked after registering. If the update already finished between the failed
                // compareAndSet and the add, no notification will come, so the listener is removed
                // and the thread goes on without waiting.
                if (requesting.get()) {
                    // The await result is ignored. After 20 seconds the thread proceeds whether or
                    // not it was counted down.
                    latch.await(20L, TimeUnit.SECONDS);
                } else {
                    listeners.remove(waitListener);
                }
            } catch (InterruptedException e) {
                AcLog.e(TAG, Thread.currentThread() + "get interrupted exception: " + e.getMessage());
                e.printStackTrace();
                // 重置当前线程的中断状态
                Thread.currentThread().interrupt();
            }
            AcLog.i(TAG, Thread.currentThread() + " other request, after await, wait size:" + listeners.size()
                    + ", isGetHostConfigSuccess:" + success.get());
            // Both branches only log; the request proceeds the same way either way.
            if (success.get()) {
                AcLog.i(TAG, Thread.currentThread() + ", other request retry same request");
            } else {
                AcLog.i(TAG, Thread.currentThread() + ", other request get host config failed, not retry");
            }
            return proceedAsyncChain.proceed(request);
        }
    }

    /**
     * A Throwable from any listener ends the loop and is logged, not rethrown.
     */
    private void triggerRefreshListener(boolean success) {
        try {
            for (RefreshListener listener : listeners) {
                listener.onFinished(success);
            }
        } catch (Throwable e) {
            AcLog.e(TAG, Thread.currentThread() + " triggerRefreshListener exception " + e.getMessage());
        }
    }

    /**
     * 返回更新结果
     */
    private boolean updateHostConfigs(Request request) {
        // Returns true as soon as a config for the key is found in memory, restored from
        // preferences, or fetched and saved.
        Request aRequest = request;

        HostConfigManager manager = HostConfigManager.InstanceHolder.instance;
        String originUrl = aRequest.url().scheme() + aRequest.url().host();
        if (manager.hostConfigs.containsKey(originUrl)) {
            return true;
        }

        long lastFetchTime = PreferencesStore.getInstance(context).preferences
                .getLong("key_last_fetch_config_time", 0L);
        long configInterval = PreferencesStore.getInstance(context).preferences
                .getLong("key_refresh_config_interval", 0L);
        long elapsed = AcTimeInterceptor.getCurrentTime() - lastFetchTime;
        // The cache is used only for a positive elapsed time within the interval. Example: last
        // fetch at 1000, now 4000, interval 5000 gives elapsed 3000, so the cache is used. With
        // the default interval of 0, it never is.
        if (elapsed > 0L && elapsed <= configInterval) {
            // cached config is still within its refresh interval, restore it from preferences
            PreferencesStore store = PreferencesStore.getInstance(context);
            String key = "key_host_config" + originUrl;
            AcHostUrlConfig config = AcHostUrlConfig.parse(store.preferences.getString(key, ""));
            manager.hostConfigs.put(originUrl, config);
            // The user region is restored along with the config, from key_user_region.
            manager.userRegion = PreferencesStore.getInstance(context).preferences.getString("key_user_region", "");
            return true;
        }

        NetworkClientFactory factory = NetworkClientFactory.InstanceHolder.instance;
        Retrofit retrofit = factory.retrofit;
        // Creates the factory's Retrofit and stores it back on the factory when none exists yet.
        if (retrofit == null) {
            synchronized (factory) {
                if (retrofit == null) {
                    retrofit = factory.createRetrofit();
                    factory.retrofit = retrofit;
                }
            }
        }
        AcInnerRequestService service = retrofit.create(AcInnerRequestService.class);
        try {
            // A synchronous call on this thread, while other requests wait on their latches.
            retrofit2.Response response2 = service.requestInitHostConfig().execute();
            // Requires HTTP 200, a body, business code 200, non-null data and a non-empty host
            // map. Anything else, or an exception, ends in false.
            if (200 == response2.raw().code()
                    && null != response2.body()
                    && 200 == ((AcCommonResponse) response2.body()).code
                    && null != ((AcCommonResponse) response2.body()).data
                    && null != ((AcGetInitHostResponse) ((AcCommonResponse) response2.body()).data).hostUrlMap
                    && !((AcGetInitHostResponse) ((AcCommonResponse) response2.body()).data).hostUrlMap.isEmpty()) {
                manager.saveHostConfig(context, originUrl, ((AcGetInitHostResponse) ((AcCommonResponse) response2.body()).data).region,
                        ((AcGetInitHostResponse) ((AcCommonResponse) response2.body()).data).hostUrlMap);

                PreferencesStore store = PreferencesStore.getInstance(context);
                long refreshInterval = ((AcGetInitHostResponse) ((AcCommonResponse) response2.body()).data).refreshInterval;
                SharedPreferences.Editor editor = store.editor;
                // Only the refresh interval is stored here. commit writes it synchronously.
                editor.putLong("key_refresh_config_interval", refreshInterval);
                editor.commit();

                return true;
            }
        } catch (Exception e) {
            Log.e("AcHostConfigMgr", String.valueOf(e.getMessage()));
        }

        return false;
    }

    /**
     * Told the outcome once an update attempt ends. AcInitWaitListener is the implementation that
     * waiting threads register.
     */
    public interface RefreshListener {

        void onFinished(boolean success);

    }
}
