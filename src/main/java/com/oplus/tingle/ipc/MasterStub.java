/*
 * Receives binder transactions for a master stub, checks who is calling, and relays each call to a
 * target binder named inside the request. onTransact handles only code 1 and passes other codes to
 * the generated stub. For code 1, transactAuthorized reads the target binder, an inner code and a
 * string array. Unless debugMode is on and strictMode is off, it resolves the calling package and
 * accepts the system uid, a matching platform signature, a trusted descriptor, or a cached or
 * freshly parsed authorization code. An accepted call has its remaining payload copied and
 * forwarded under this process's identity; a denied call gets a SecurityException.
 */
package com.oplus.tingle.ipc;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.system.Os;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.media3.session.EarphoneFieldFunction;

import com.heytap.health.rpc.SummaryHelper;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import auth.AuthResult;
import base.Flags;
import com.oplus.melody.common.util.LogUtil;
import common.AppLog;
import common.BuildFlags;
import common.KeyReader;
import common.Signatures;
import app.util.SharedUtils;
import descriptor.Descriptors;
import text.StringConcat;
import listeners.ListenerHolder;
import registry.Registry;
import app.qualifier.AcLog;
import device.DeviceStore;

public final class MasterStub extends IMaster.Stub {
    public static volatile MasterStub instance;
    public static final Object lock = new Object();

    @Override
    public final boolean onTransact(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // Only code 1 carries a relayed call. Every other code goes through the normal generated
        // Stub dispatch.
        if (code != 1) {
            return super.onTransact(code, parcel, reply, flags);
        }
        // enforceInterface throws if the parcel's interface token does not match. The descriptor
        // string is used only when Flags.isEnabled() is true.
        parcel.enforceInterface(Flags.isEnabled() ? "com.oplus.epona.binder" : null);
        transactAuthorized(parcel, reply, flags);
        return true;
    }

    /**
     * The request layout is a strong binder (the target), an int (the code to send to it), and a
     * string array that is read and discarded. These reads must happen first, because everything
     * after them is forwarded as the payload.
     */
    public static void transactAuthorized(Parcel parcel, Parcel reply, int flags) throws RemoteException {
        IBinder binder = parcel.readStrongBinder();
        int code = parcel.readInt();
        parcel.readStringArray();
        Registry.getInstance();
        BuildFlags.getInstance();
        boolean allowed = true;
        // The caller check is skipped only when debugMode is set and strictMode is not. In that
        // case allowed stays true.
        if (BuildFlags.strictMode || !BuildFlags.debugMode) {
            Registry registry = Registry.getInstance();
            // The target's descriptor is the key for the trusted-descriptor set and for the
            // per-call permission lookup.
            String interfaceDescriptor = binder.getInterfaceDescriptor();
            DeviceStore deviceStore = registry.deviceStore;
            SummaryHelper summaryHelper = (SummaryHelper) deviceStore.aux;
            // The platform ("android") signature hash is computed once and kept on the helper for
            // later calls.
            if (TextUtils.isEmpty((String) summaryHelper.platformSignature)) {
                summaryHelper.platformSignature = Signatures.signatureHash((Context) summaryHelper.context, "SHA256", "android");
            }
            // Callers are verified whatever certificate the platform is signed with
            {
                int callingUid = Binder.getCallingUid();
                int callingPid = Binder.getCallingPid();
                Context context = (Context) deviceStore.store;
                PackageManager packageManager = context.getPackageManager();
                String packageName = "";
                String[] packagesForUid = packageManager.getPackagesForUid(callingUid);
                // A uid that maps to exactly one package uses that package. A shared or unknown
                // uid is instead matched by calling pid against the running processes.
                if (packagesForUid == null || packagesForUid.length != 1) {
                    ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                    if (activityManager != null) {
                        Iterator it = activityManager.getRunningAppProcesses().iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            try {
                                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = (ActivityManager.RunningAppProcessInfo) it.next();
                                if (runningAppProcessInfo.pid == callingPid) {
                                    String[] pkgList = runningAppProcessInfo.pkgList;
                                    if (pkgList != null && pkgList.length != 0) {
                                        // Takes the first package in the process, or else the
                                        // process name without its ":suffix". For example,
                                        // "com.example.app:remote" becomes "com.example.app".
                                        packageName = pkgList[0];
                                    } else {
                                        String processName = runningAppProcessInfo.processName;
                                        if (processName.contains(":")) {
                                            processName = processName.substring(0, processName.indexOf(":"));
                                        }
                                        packageName = processName;
                                    }
                                    break;
                                }
                            } catch (Exception e) {
                                // An exception on one process entry is logged and the loop moves
                                // on to the next entry.
                                AppLog.error("get processName form running app processes exception " + e.getMessage());
                            }
                        }
                    }
                } else {
                    packageName = packagesForUid[0];
                }
                String signatureHash = Signatures.signatureHash(context, "SHA256", packageName);
                // An empty package name or an empty target descriptor leads to denial further
                // down.
                if (!TextUtils.isEmpty(packageName)) {
                    if (!TextUtils.isEmpty(interfaceDescriptor)) {
                        // Calls from uid 1000 (the Android system uid) skip every further check,
                        // so allowed stays true. Callers signed with the platform signature also
                        // pass.
                        if (Binder.getCallingUid() != 1000) {
                            if (TextUtils.isEmpty((String) summaryHelper.platformSignature)) {
                                summaryHelper.platformSignature = Signatures.signatureHash((Context) summaryHelper.context, "SHA256", "android");
                            }
                            if (!TextUtils.equals((String) summaryHelper.platformSignature, signatureHash)) {
                                // Trusted descriptors bypass per-package authorization (see the
                                // else branch that logs success).
                                if (!Descriptors.trusted.contains(interfaceDescriptor)) {
                                    // Reads the AppPlatformKey metadata first and falls back to
                                    // AppPlatformCode. The value is compared with the cached
                                    // result's platformCode.
                                    String platformCode = KeyReader.readMetaData((Context) summaryHelper.context, packageName, "AppPlatformKey");
                                    if (TextUtils.isEmpty(platformCode)) {
                                        AppLog.info("Start to get AppPlatformCode.");
                                        platformCode = KeyReader.readMetaData((Context) summaryHelper.context, packageName, "AppPlatformCode");
                                    }
                                    // Results are cached per package. A cached result counts only
                                    // if it is recent and matches both the current signing hash
                                    // and the code, so a changed signature or code forces a fresh
                                    // check.
                                    LruCache cache = (LruCache) summaryHelper.cache;
                                    AuthResult authResult = (AuthResult) cache.get(packageName);
                                    // A cached result is reused for up to two hours
                                    if (authResult != null && System.currentTimeMillis() - authResult.timestamp <= 7200000
                                            && TextUtils.equals(signatureHash, authResult.signature)
                                            && TextUtils.equals(platformCode, authResult.platformCode)) {
                                        // A valid authorization still goes through a per-call
                                        // check keyed by the inner code and the descriptor.
                                        allowed = deviceStore.isCallerAllowed(Descriptors.keyFor(code, interfaceDescriptor), packageName);
                                        DeviceStore.logVerity(packageName, code, interfaceDescriptor, allowed);
                                    } else {
                                        // The code is read again here, through the device store's
                                        // context, to build a fresh result.
                                        String authCode = KeyReader.readMetaData(context, packageName, "AppPlatformKey");
                                        if (TextUtils.isEmpty(authCode)) {
                                            AppLog.info("Start to get AppPlatformCode.");
                                            authCode = KeyReader.readMetaData(context, packageName, "AppPlatformCode");
                                        }
                                        AuthResult freshResult;
                                        // An empty package or an empty code gives status 1004,
                                        // which the mapping below names AUTHCODE_EXPECTED.
                                        if (TextUtils.isEmpty(packageName)) {
                                            AppLog.error("Get target packageName is empty");
                                            freshResult = new AuthResult(1004, "", (String) null, new byte[0]);
                                        } else if (TextUtils.isEmpty(authCode)) {
                                            AppLog.error("Get target application authCode is empty");
                                            freshResult = new AuthResult(1004, "", (String) null, new byte[0]);
                                        } else {
                                            try {
                                                // The code may hold several keys separated by ";".
                                                // The first key whose splitSignedKey result has a
                                                // first byte of 1 wins, and its second part becomes
                                                // authList. If no key matches, or an exception is
                                                // thrown, the status is 1002. For example, with
                                                // "k1;k2", where only k2 verifies, the result is
                                                // 1001 with k2's payload.
                                                List<String> split = AcLog.split(authCode, ";");
                                                int size = split.size();
                                                int index = 0;
                                                while (true) {
                                                    if (index >= size) {
                                                        freshResult = new AuthResult(1002, packageName, (String) null, new byte[0]);
                                                        break;
                                                    }
                                                    byte[][] keyParts = SharedUtils.splitSignedKey(context, packageName, split.get(index));
                                                    if (keyParts[0][0] == 1) {
                                                        freshResult = new AuthResult(1001, packageName, authCode, keyParts[1]);
                                                        break;
                                                    }
                                                    index++;
                                                }
                                            } catch (Exception e) {
                                                AppLog.error("Check key get exception " + e.getMessage());
                                                freshResult = new AuthResult(1002, packageName, (String) null, new byte[0]);
                                            }
                                        }
                                        // Failed results are not cached, so the next call from
                                        // that package runs this check again.
                                        if (freshResult.status != 1001) {
                                            StringBuilder builder = new StringBuilder("Tingle Authentication Failed ");
                                            int status = freshResult.status;
                                            // Maps statuses 1001 to 1007 to names. Any other value
                                            // is passed to StringConcat.withInt with the "unknown
                                            // status code: " prefix.
                                            builder.append(status != 1001 ? status != 1002 ? status != 1003 ? status != 1004 ? status != 1005 ? status != 1006 ? status != 1007 ? StringConcat.withInt("unknown status code: ", status) : "AUTHCODE_INVALID" : "AUTHCODE_RECYCLE" : "VERSION_INCOMPATIBLE" : "AUTHCODE_EXPECTED" : "TIME_EXPIRED" : "AUTHENTICATE_FAIL" : "AUTHENTICATE_SUCCESS");
                                            builder.append(" Package : ");
                                            builder.append(packageName);
                                            AppLog.error(builder.toString());
                                            allowed = false;
                                        } else {
                                            // authList holds ";"-separated entries of the form
                                            // "type,v1,v2". Only the "epona" and "tingle" types
                                            // are kept, each mapped to a holder with its
                                            // comma-split values. Entries without a comma are
                                            // skipped. For example, "tingle,a,b;other,c" gives
                                            // {tingle: [a, b]}.
                                            freshResult.permissions = new ConcurrentHashMap();
                                            Iterator entries = AcLog.split(new String(freshResult.authList), ";").iterator();
                                            while (entries.hasNext()) {
                                                String entry = (String) entries.next();
                                                int indexOf = entry.indexOf(",");
                                                if (indexOf != -1) {
                                                    String type = entry.substring(0, indexOf);
                                                    int valueStart = indexOf + 1;
                                                    String values = entry.substring(valueStart);
                                                    if (TextUtils.equals(type, "epona") || TextUtils.equals(type, "tingle")) {
                                                        ConcurrentHashMap permissions = freshResult.permissions;
                                                        ListenerHolder listenerHolder = new ListenerHolder();
                                                        CopyOnWriteArrayList permissionList = new CopyOnWriteArrayList();
                                                        listenerHolder.listeners = permissionList;
                                                        permissionList.clear();
                                                        permissionList.addAll(AcLog.split(values, ","));
                                                        permissions.put(type, listenerHolder);
                                                        StringBuilder permissionLog = new StringBuilder("Package : ");
                                                        EarphoneFieldFunction.appendParts(permissionLog, freshResult.packageName, " Permission : type [", type, "] -");
                                                        permissionLog.append(AcLog.split(values, ","));
                                                        AppLog.info(permissionLog.toString());
                                                    }
                                                }
                                            }
                                            // The timestamp and signature are what the cache check
                                            // above compares on later calls within the two-hour
                                            // window.
                                            freshResult.timestamp = System.currentTimeMillis();
                                            freshResult.signature = signatureHash;
                                            cache.put(packageName, freshResult);
                                            // Runs the same per-call permission check as the
                                            // cached path.
                                            allowed = deviceStore.isCallerAllowed(Descriptors.keyFor(code, interfaceDescriptor), packageName);
                                            DeviceStore.logVerity(packageName, code, interfaceDescriptor, allowed);
                                        }
                                    }
                                } else {
                                    AppLog.info("Tingle verity SUCCESS cause descriptor is [" + interfaceDescriptor + "], Caller Package [" + packageName + "]");
                                    allowed = true;
                                }
                            }
                        }
                    } else {
                        AppLog.error("Tingle Authentication Failed Cause Descriptor Empty : " + packageName);
                        allowed = false;
                    }
                } else {
                    AppLog.error("Tingle Authentication Failed Cause Caller Package Empty");
                    allowed = false;
                }
            }
            // Only a denial throws. The SecurityException travels back through onTransact to the
            // caller.
            if (!allowed) {
                throw new SecurityException("Tingle Authentication Failed.");
            }
        }
        Parcel forwarded = Parcel.obtain();
        try {
            // Copies only the bytes after the header reads, so the target sees just the payload.
            // If the copy fails, the error is logged and the method returns without transacting.
            forwarded.appendFrom(parcel, parcel.dataPosition(), parcel.dataAvail());
        } catch (Throwable t) {
            LogUtil.error("Master", "appendFrom failed: " + t.toString());
            return;
        }
        try {
            // Clearing the identity makes the target see this process's uid and pid instead of the
            // original caller's. The finally block restores the identity even if transact throws.
            long clearCallingIdentity = Binder.clearCallingIdentity();
            try {
                binder.transact(code, forwarded, reply, flags);
            } finally {
                Binder.restoreCallingIdentity(clearCallingIdentity);
            }
        } finally {
            // Returns the forwarded parcel to the pool after transact, whether or not it threw.
            forwarded.recycle();
        }
    }

    @Override
    public final int getUid() throws RemoteException {
        // Returns the uid of this process.
        return Os.getuid();
    }
}
