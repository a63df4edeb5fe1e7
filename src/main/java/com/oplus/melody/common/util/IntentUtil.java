/*
 * Wraps the Context and Intent calls the app uses to start activities and services, send
 * broadcasts, register receivers and observers, and read extras. startActivity,
 * startActivityForResult, startServiceSafely and the extra readers catch the exceptions these
 * calls are known to throw, log them through LogUtil2 and return false, null or the caller's
 * default instead. startIntent does the work behind every activity start: startActivity, its four
 * aliases, the market openers and the non-Activity branch of startActivityForResult all reach it.
 * Each extra reader follows one pattern: a null intent or bundle gives the default, API 33 and
 * later use the platform's typed getters, and older releases read the value untyped and keep it
 * only when it is an instance of cls. The class holds no state.
 */
package com.oplus.melody.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;

/**
 * Starts activities and services, sends and receives broadcasts and reads extras without letting
 * a missing target or a bad extra crash the caller; such failures are logged. IntentExtras and
 * IntentUtils are the same helper.
 */
public class IntentUtil {
    private static final String TAG = "IntentUtil";

    /**
     * Protected rather than private so that IntentExtras and IntentUtils can extend it and expose
     * the same static methods under their own names.
     */
    protected IntentUtil() {
    }

    /** Starts intent; from a context that is no Activity, in a new task. False when it cannot start. */
    public static boolean startActivity(Context context, Intent intent) {
        // A null options bundle starts the activity with the platform's default launch options.
        return startIntent(context, intent, null);
    }

    /** Starts intent as startActivity does, or sends it to the receiver that takes it when no activity does. */
    public static boolean startIntent(Context context, Intent intent, Bundle options) {
        // A null context or intent gives false without any log line.
        if (context == null || intent == null) {
            return false;
        }
        // An intent that no activity takes but a receiver does (the noise card's mode, "com.oplus.melody.setgate") is
        // sent as a broadcast.
        if (context.getPackageManager().resolveActivity(intent, 0) == null
                && !context.getPackageManager().queryBroadcastReceivers(intent, 0).isEmpty()) {
            // Reports true as soon as the broadcast is sent; sendBroadcast returns nothing, so
            // whether a receiver actually handled it is not known here.
            context.sendBroadcast(intent);
            return true;
        }
        // The platform refuses startActivity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set. The flag is added to the caller's own Intent object, so
        // it is still set if the caller reuses that intent.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Only ActivityNotFoundException (nothing resolves the intent) and SecurityException
            // (the target is not exported or needs a permission) are caught. Any other runtime
            // exception reaches the caller.
            context.startActivity(intent, options);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil2.e(TAG, "startActivity failed " + intent, e);
            return false;
        }
    }

    /**
     * Behaves exactly like startActivity, as do the three methods below.
     */
    public static boolean safeStartActivity(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static boolean startActivitySafely(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static boolean tryStartActivity(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    public static boolean dispatchIntent(Context context, Intent intent) {
        return startActivity(context, intent);
    }

    /** Starts intent for a result when context is an Activity, else as a plain start. */
    public static boolean startActivityForResult(Context context, Intent intent, int requestCode) {
        // A non-Activity context cannot receive a result, so the intent is started plainly and
        // requestCode is dropped.
        if (!(context instanceof Activity)) {
            return startActivity(context, intent);
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            LogUtil2.e(TAG, "startActivityForResult failed " + intent, e);
            return false;
        }
    }

    public static boolean startServiceSafely(Context context, Intent intent) {
        try {
            // Gives true only when the platform found a matching service. On Android 8 and later,
            // a start while the app is in the background throws IllegalStateException; that
            // exception is logged here and turns into false.
            return context.startService(intent) != null;
        } catch (IllegalStateException | SecurityException e) {
            LogUtil2.e(TAG, "startService failed " + intent, e);
            return false;
        }
    }

    /**
     * Starts the service off the calling thread. The future completes with the started component
     * (null when there is no such service) or fails with the start error.
     */
    public static CompletableFuture<ComponentName> startServiceAsync(Context context, Intent intent) {
        // supplyAsync without an executor runs the start on the common ForkJoinPool. Nothing is
        // caught, so an exception from startService shows up only when the caller reads the
        // future.
        return CompletableFuture.supplyAsync(() -> context.startService(intent));
    }

    /** Opens the store page of packageName in the market app; in any store when that app is missing. */
    public static boolean openAppInMarket(Context context, String packageName, String marketPackage) {
        // The first try is pinned to marketPackage. If that app is missing, startActivity returns
        // false and the same intent is sent again without a package, so any app that handles the
        // market scheme can take it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(marketPackage);
        if (startActivity(context, intent)) {
            return true;
        }
        // The retry uses the intent object that already went through the first try, so a NEW_TASK
        // flag added there stays set.
        intent.setPackage(null);
        return startActivity(context, intent);
    }

    /**
     * Same as openAppInMarket, as is jumpToMarket.
     */
    public static boolean openAppMarket(Context context, String packageName, String marketPackage) {
        return openAppInMarket(context, packageName, marketPackage);
    }

    public static boolean jumpToMarket(Context context, String packageName, String marketPackage) {
        return openAppInMarket(context, packageName, marketPackage);
    }

    /**
     * No exception is caught here. A null permission means receivers need no permission to get the
     * broadcast.
     */
    public static void sendBroadcast(Context context, Intent intent, String permission) {
        context.sendBroadcast(intent, permission);
    }

    public static void sendWithPermission(Context context, Intent intent, String permission) {
        sendBroadcast(context, intent, permission);
    }

    /** Registers a receiver for broadcasts of the system and of this app only. */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Not exported: the receiver hears broadcasts from the system and from this app only.
        return registerReceiver(context, receiver, filter, false);
    }

    /**
     * Maps the boolean onto the RECEIVER_EXPORTED and RECEIVER_NOT_EXPORTED flags that the last
     * overload needs on API 33 and later.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        return registerReceiver(context, receiver, filter, null, null,
                exported ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
    }

    /** Registers a receiver for broadcasts from apps that hold permission. */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler) {
        // A non-null permission makes the receiver exported, because the permission check only
        // matters for broadcasts from other apps. A null permission keeps the receiver to the
        // system and this app.
        return registerReceiver(context, receiver, filter, permission, handler,
                permission != null ? Context.RECEIVER_EXPORTED : Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Before API 33 the flags are dropped and the older overload is used. Either call returns the
     * sticky broadcast that matches the filter, or null when there is none.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, String permission, Handler handler, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, permission, handler, flags);
        }
        return context.registerReceiver(receiver, filter, permission, handler);
    }

    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. The
            // catch turns a second unregister into a warning instead of a crash.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            LogUtil2.w(TAG, "unregisterReceiver: not registered " + receiver);
        }
    }

    public static void registerContentObserver(Context context, Uri uri, ContentObserver observer) {
        // notifyForDescendants is false, so the observer is told of changes to exactly this uri
        // and not to the paths below it.
        context.getContentResolver().registerContentObserver(uri, false, observer);
    }

    public static void registerObserver(Context context, Uri uri, ContentObserver observer) {
        registerContentObserver(context, uri, observer);
    }

    /**
     * Reading an extra unparcels the whole extras bundle, which can throw when it holds a class
     * this process cannot load. That failure is logged and turned into null.
     */
    public static String getStringExtra(Intent intent, String name) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(name);
        } catch (RuntimeException e) {
            LogUtil2.e(TAG, "getStringExtra " + name, e);
            return null;
        }
    }

    public static String getString(Intent intent, String name) {
        return getStringExtra(intent, name);
    }

    /**
     * The default comes back when the intent is null, the name is missing, or the extras cannot be
     * read.
     */
    public static int getIntExtra(Intent intent, String name, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(name, defaultValue);
        } catch (RuntimeException e) {
            LogUtil2.e(TAG, "getIntExtra " + name, e);
            return defaultValue;
        }
    }

    public static int getInt(Intent intent, String name, int defaultValue) {
        return getIntExtra(intent, name, defaultValue);
    }

    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (RuntimeException e) {
            LogUtil2.e(TAG, "getBooleanExtra " + name, e);
            return defaultValue;
        }
    }

    public static boolean getBoolean(Intent intent, String name, boolean defaultValue) {
        return getBooleanExtra(intent, name, defaultValue);
    }

    /**
     * Gives null when the intent is null, the name is missing, the value is of another type, or
     * the extras cannot be read.
     */
    @SuppressWarnings("deprecation")
    public static <T> T getParcelableExtra(Intent intent, String name, Class<T> cls) {
        if (intent == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return intent.getParcelableExtra(name, cls);
            }
            Parcelable value = intent.getParcelableExtra(name);
            // Before API 33, the untyped read is followed by isInstance, so a value of another
            // type gives null instead of a ClassCastException at the caller.
            return cls.isInstance(value) ? cls.cast(value) : null;
        } catch (RuntimeException e) {
            LogUtil2.e(TAG, "getParcelableExtra " + name, e);
            return null;
        }
    }

    /** The extra name of intent when it is a cls, whatever way it was put. */
    public static <T> T getTypedExtra(Intent intent, String name, Class<T> cls) {
        // getExtras is null when the intent carries no extras, and getExtra turns that into null.
        return intent == null ? null : getExtra(intent.getExtras(), name, cls);
    }

    @SuppressWarnings("deprecation")
    public static <T> ArrayList<T> getParcelableArrayList(Intent intent, String name, Class<T> cls) {
        if (intent == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return intent.getParcelableArrayListExtra(name, cls);
            }
            ArrayList<Parcelable> list = intent.getParcelableArrayListExtra(name);
            if (list == null) {
                return null;
            }
            // Before API 33, items that are not a cls are dropped and the order of the rest is
            // kept. For example, a list holding A (a cls), B (another type) and C (a cls) comes
            // back as A and C.
            ArrayList<T> result = new ArrayList<>(list.size());
            for (Parcelable item : list) {
                if (cls.isInstance(item)) {
                    result.add(cls.cast(item));
                }
            }
            return result;
        } catch (RuntimeException e) {
            LogUtil2.e(TAG, "getParcelableArrayList " + name, e);
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    /** The intent's parcelable extra of the given type, as getParcelableExtra reads it. */
    public static <T> T getParcelable(Intent intent, String name, Class<T> cls) {
        return getParcelableExtra(intent, name, cls);
    }

    /**
     * Follows the same rules as getParcelableExtra, but reads from a bundle that the caller
     * already holds.
     */
    public static <T> T getParcelable(Bundle bundle, String name, Class<T> cls) {
        if (bundle == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getParcelable(name, cls);
            }
            Parcelable value = bundle.getParcelable(name);
            return cls.isInstance(value) ? cls.cast(value) : null;
        } catch (RuntimeException e) {
            LogUtil2.e(TAG, "getParcelable " + name, e);
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static <T extends Serializable> T getSerializable(Bundle bundle, String name, Class<T> cls) {
        // A null bundle, a missing name, another type or an unreadable bundle all give null.
        if (bundle == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return bundle.getSerializable(name, cls);
            }
            Serializable value = bundle.getSerializable(name);
            return cls.isInstance(value) ? cls.cast(value) : null;
        } catch (RuntimeException e) {
            LogUtil2.e(TAG, "getSerializable " + name, e);
            return null;
        }
    }

    /** The value name of bundle when it is a cls, whatever way it was put. */
    @SuppressWarnings("deprecation")
    public static <T> T getExtra(Bundle bundle, String name, Class<T> cls) {
        if (bundle == null) {
            return null;
        }
        try {
            // bundle.get reads any value type on every API level. The isInstance check does no
            // widening: an int extra asked for as Integer.class comes back boxed, but asked for as
            // Long.class it gives null.
            Object value = bundle.get(name);
            return cls.isInstance(value) ? cls.cast(value) : null;
        } catch (RuntimeException e) {
            LogUtil2.e(TAG, "getExtra " + name, e);
            return null;
        }
    }

    /**
     * Same as getExtra.
     */
    public static <T> T getBundleValue(Bundle bundle, String name, Class<T> cls) {
        return getExtra(bundle, name, cls);
    }
}
