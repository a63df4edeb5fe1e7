/*
 * Obtains a binder to a remote master process, keeps it in shared static state, and hands out
 * service objects by name. connectMaster first queries a content provider and reads the binder
 * from the cursor's extras; if that yields nothing, it falls back to a provider call named
 * "sendBinder". MasterDeathRecipient clears masterBinder when the remote side dies, and getService
 * then reconnects lazily on its next call. Each name gets one entry in the shared services list,
 * and later calls reuse it.
 */
package com.oplus.tingle.ipc;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import base.Flags;
import com.oplus.melody.common.util.LogUtil;
import defaults.Defaults;
import entries.DefaultEntry;
import entries.Entry;
import entries.MutableEntry;

public final class MasterConnector {
    /**
     * Null means there is no usable connection. getService reconnects when it is null or fails a
     * ping.
     */
    public static IBinder masterBinder;
    public static Application application;
    /**
     * Copy-on-write, so lookups can iterate without locking while getService appends under the
     * class lock.
     */
    public static final CopyOnWriteArrayList<Entry> services = new CopyOnWriteArrayList<>();

    public static boolean connectMaster(Context context) {
        String authority = "com.oplus.appplatform.master.provider";
        IBinder iBinder;
        // The authority is passed only when Flags.isEnabled() is true. Query or close errors end
        // in the catch with iBinder null, so the call fallback below still runs.
        try (Cursor query = context.getContentResolver().query(Uri.parse("content://" + (Flags.isEnabled() ? authority : null)), null, null, null)) {
            if (query != null) {
                String[] names = Defaults.names;
                Bundle extras = query.getExtras();
                if (extras != null) {
                    iBinder = extras.getBinder("IBinder");
                } else {
                    LogUtil.error("ProviderCursor", "Get cursor bundle null.");
                    iBinder = null;
                }
            } else {
                LogUtil.error("Engine", "Get query cursor null.");
                iBinder = null;
            }
        } catch (Exception e) {
            LogUtil.error("Engine", "Close cursor failed : " + e.toString());
            iBinder = null;
        }
        if (iBinder == null) {
            Bundle call = context.getContentResolver().call(!Flags.isEnabled() ? null : authority, "sendBinder", (String) null, (Bundle) null);
            if (call != null) {
                iBinder = call.getBinder(Flags.isEnabled() ? "com.oplus.epona.ext_binder" : null);
            } else {
                LogUtil.error("Engine", "Get Master IBinder from provider call is null");
            }
        }
        if (iBinder != null) {
            try {
                // The death recipient is registered before the binder is published. If linkToDeath
                // throws, the error is logged and the binder is stored anyway.
                iBinder.linkToDeath(new MasterDeathRecipient(), 0);
            } catch (RemoteException e) {
                LogUtil.error("Slave", "GetMaster linkToDeath Error : " + e);
            }
            masterBinder = iBinder;
        } else {
            masterBinder = null;
            LogUtil.error("Slave", "Get Binder is null, reset sMaster = null.");
        }
        return masterBinder != null;
    }

    public static Object getService(Context context, String name) {
        IBinder iBinder = masterBinder;
        // Reconnects only when there is no binder or the ping fails. If reconnecting fails, the
        // platform system service of the same name is returned instead.
        if ((iBinder == null || !iBinder.pingBinder()) && !connectMaster(context)) {
            LogUtil.error("Slave", "Error : Slave cannot connect master.");
            return context.getSystemService(name);
        }
        // Lock-free fast path for names that already have an entry.
        Iterator<Entry> it = services.iterator();
        while (it.hasNext()) {
            Entry next = it.next();
            if (next.matches(name)) {
                return next.create(context);
            }
        }
        MutableEntry entry;
        // Re-checks under the lock so that two threads asking for the same new name add only one
        // entry.
        synchronized (MasterConnector.class) {
            for (Entry existing : services) {
                if (existing.matches(name)) {
                    return existing.create(context);
                }
            }
            entry = new DefaultEntry();
            entry.name = name;
            services.add(entry);
        }
        // create runs outside the lock, on the entry that was just added.
        return entry.create(context);
    }

    public static void clearService(Context context, String name) {
        // Releases only the first matching entry and leaves it in the list.
        Iterator<Entry> it = services.iterator();
        while (it.hasNext()) {
            Entry next = it.next();
            if (next.matches(name)) {
                next.release(context);
                return;
            }
        }
    }
}
