/*
 * Tracks the active network type for the whole process using a reference-counted broadcast
 * receiver. registerReceiver and unregisterReceiver must be called in pairs. The first
 * registration resets the cached type and installs the receiver on the main serial queue's
 * handler, and the count returning to zero removes it. On each connectivity broadcast the receiver
 * reads the current type and posts an IntegerValue on the EventBus only when it differs from the
 * cached one. isNetworkAvailable trusts the cache while registered and otherwise queries the
 * system directly.
 */
package app.events2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.IntentUtil;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.PermissionUtils;

import app.ai.helpers.MelodyPreferences2;
import app.state2.DeviceStateBase;
import app.debug.messages.IntLogSupplier;
import app.callbacks.StatusLogSupplier;
import app.melody.session.DispatchHandler;
import app.values.IntegerValue;
import app.async.ErrorFactory;
import app.async.EventBus;
import app.async.MelodyThreads;

import java.util.concurrent.atomic.AtomicInteger;

public final class NetworkObserver {
    // -2 means the type has not been read since the receiver was registered
    public static final AtomicInteger lastNetworkType = new AtomicInteger(-2);
    /**
     * Counts live registrations. The receiver is installed only while this is above zero.
     */
    public static final AtomicInteger registerCount = new AtomicInteger(0);
    public static final NetworkChangeReceiver receiver = new NetworkChangeReceiver();

    public static final class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // The filter only admits connectivity changes, so any other action is treated as
                // an error and throws.
                if (!TextUtils.equals(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
                    throw ErrorFactory.create(0, "unknown action " + action);
                }
                int networkType = NetworkObserver.getNetworkType(context);
                // getAndSet stores the new type and returns the old one in a single atomic step.
                // For example, if the cache is -2 just after registration and the read gives -1,
                // the values differ and an event is posted.
                if (networkType != NetworkObserver.lastNetworkType.getAndSet(networkType)) {
                    EventBus.post(new IntegerValue(networkType));
                }
            }
        }
    }

    public static int getNetworkType(Context context) {
        long timeMillis = SystemClock.uptimeMillis();
        // The result stays -1 when there is no ConnectivityManager, the ACCESS_NETWORK_STATE
        // permission is missing, or no network is active. Callers treat -1 as offline.
        int networkType = -1;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivityManager != null) {
            if (PermissionUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null) {
                    networkType = activeNetworkInfo.getType();
                }
            }
        }
        // When debug logging is on, the type is logged together with how many uptime milliseconds
        // the read took.
        if (LogUtil2.isDebugEnabled()) {
            StringBuilder labelBuilder =
                    DispatchHandler.newLabelBuilder(networkType, "getTypeImmediately ", " timeMillis=");
            labelBuilder.append(SystemClock.uptimeMillis() - timeMillis);
            LogUtil2.debug("NetworkObserved", labelBuilder.toString());
        }
        return networkType;
    }

    public static boolean isNetworkAvailable() {
        int networkType;
        // the cached type is only kept up to date while the receiver is registered
        if (registerCount.get() <= 0 || (networkType = lastNetworkType.get()) == -2) {
            networkType = getNetworkType(AppContext.application);
        }
        // Only -1 counts as unavailable; any real type counts as available.
        return networkType != -1;
    }

    public static boolean isNetworkFeatureEnabled() {
        // Returns true only when four checks all pass: basic functions are allowed, the device is
        // not in limited mode, the app state reports ready, and network use is permitted for the
        // application.
        if (MelodyPreferences2.isBasicFunctionsAllowed() && !DeviceUtils.isLimitedMode()) {
            Object holder = DeviceStateBase.instanceHolder;
            if (DeviceStateBase.Companion.getInstance().isAppReady()
                    && DeviceUtils.isNetworkPermitted(AppContext.application)) {
                return true;
            }
        }
        return false;
    }

    public static void registerReceiver(Context context) {
        int incrementAndGet = registerCount.incrementAndGet();
        // only the first observer registers the receiver
        if (incrementAndGet == 1) {
            // Resetting to -2 keeps isNetworkAvailable from using a type cached during an earlier
            // registration until a new broadcast arrives.
            lastNetworkType.set(-2);
            // The receiver is registered on the application context rather than the caller's
            // context.
            Context applicationContext = context.getApplicationContext();
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            Handler handler = MelodyThreads.MainThread.serialQueue.getHandler();
            IntentUtil.registerReceiver(applicationContext, receiver, intentFilter, null, handler);
        }
        LogUtil2.debugLazy("NetworkObserved", new StatusLogSupplier(incrementAndGet, 3));
    }

    public static void unregisterReceiver(Context context) {
        int decrementAndGet = registerCount.decrementAndGet();
        // Only the step to exactly 0 unregisters. For example, two registrations followed by two
        // unregistrations remove the receiver once.
        if (decrementAndGet == 0) {
            IntentUtil.unregisterReceiver(context.getApplicationContext(), receiver);
        }
        // An unregister without a matching register leaves the count negative and only logs a
        // warning, skipping the debug line.
        if (decrementAndGet < 0) {
            LogUtil2.warnWithError("NetworkObserved", "unregister count " + decrementAndGet + " must >=0", null);
            return;
        }
        LogUtil2.debugLazy("NetworkObserved", new IntLogSupplier(decrementAndGet, 8));
    }

}
