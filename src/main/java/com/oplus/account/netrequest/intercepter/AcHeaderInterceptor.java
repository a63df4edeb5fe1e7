/*
 * Adds device, app, envelope, locale and signature headers to each outgoing OkHttp request, then
 * passes the rebuilt request down the chain. intercept runs setDeviceInfo, setAppInfo and
 * setEnvelope, then signs the request with getAuth, which hashes the body through calculateBodyMd5
 * and keys an HMAC with signSecret. Most lookups store their result in static DeviceInfoCache
 * fields and skip the query while the cached value is non-empty. The instance field context and
 * the static fields appKey, signSecret and overseas are read on every request, so they must be set
 * before the first call.
 */
package com.oplus.account.netrequest.intercepter;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import androidx.room.MultiPurposeHelper;

import app.callbacks.NullCheckPredicate;
import app.utils.DeviceInfoCache;
import app.util.MultiModeHandler;
import app.util.SharedUtils;
import app.qualifier.AcLog;
import app.earphone.model.ApiResultMapper;
import text.StringBuilderFactory;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.http.RealInterceptorChain;
import okio.Buffer;

/**
 * Interceptor that copies each request, appends headers with addHeader and forwards the copy;
 * every instance shares the static configuration below and the DeviceInfoCache state.
 */
public final class AcHeaderInterceptor extends AcBaseInterceptor {
    /**
     * Joins the sorted signing entries in getAuth; appKey is then appended after the last entry
     * with no separator.
     */
    private static final String LINE_SEPARATOR = "&";
    private static final String SIGN_ALGORITHM = "HMAC1_SK";
    private static final String SIGN_ALGORITHM_PARAME_NAME = "signAlgorithm";
    private static final String SIGN_BODY_PARAME_NAME = "requestBody";
    private static final String SIGN_TIME_PARAME_NAME = "requestTime";
    private static final String TAG = "AcIntercept.AcHeader";
    /**
     * Left-pads hex digits of digest bytes below 16 so each byte always yields two characters.
     */
    private static final String ZERO = "0";
    /**
     * Used for resources, system services, the package manager and settings; a null context throws
     * on the first request.
     */
    public Context context;
    /**
     * Sent verbatim as X-App-OverseaClient, so it shows as "true" or "false".
     */
    public static boolean overseas;

    /**
     * HMAC key for the X-Sign value; if null or empty, key construction throws inside
     * hmacSHA1Encrypt and the signature becomes an empty string.
     */
    public static String signSecret;

    /**
     * Sent as both X-Sign-Key and X-App-AcAppKey and also appended to the string that is signed.
     */
    public static String appKey;

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        // The cast assumes OkHttp's own chain implementation; any other Chain type fails with
        // ClassCastException.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Request request = realChain.request();
        // The builder starts from the original request, and addHeader appends rather than
        // replaces, so a header the caller already set is kept alongside the one added here.
        Request.Builder newBuilder = request.newBuilder();

        setDeviceInfo(newBuilder);
        setAppInfo(newBuilder);

        setEnvelope(newBuilder, request);
        // One timestamp feeds both X-RequestTime and the signature, so the receiver can rebuild
        // the signed string from the headers.
        long currentTimeMillis = System.currentTimeMillis();
        newBuilder.addHeader("X-RequestTime", currentTimeMillis + "");
        // Signs the original request; its body is the same one the rebuilt request carries.
        newBuilder.addHeader("X-Sign", getAuth(request, currentTimeMillis));
        // Tag form with a hyphen, e.g. "en-US", unlike X-Context-Locale which uses
        // Locale.toString, e.g. "en_US".
        String locale = Locale.getDefault().toLanguageTag();
        newBuilder.addHeader("X-LanguageTag", locale + "");
        String str = "";
        String language = str;
        if (overseas) {
            language = str;
        }
        str = language;
        // Below OS version code 24 the cached default language is used; otherwise a string
        // resource from the "oplus" package is tried, falling back to the default language if
        // resource lookup throws.
        if (DeviceInfoCache.getOsVersionCode() < 24) {
            str = DeviceInfoCache.getDefaultLanguage();
        } else {
            try {
                int identifier = this.context.getResources().getIdentifier("language_values_exam", "string", "oplus");
                if (-1 != identifier) {
                    str = this.context.getResources().getString(identifier);
                }
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getResource Error:" + e.getMessage());
                str = DeviceInfoCache.getDefaultLanguage();
            }
        }
        newBuilder.addHeader("Accept-Language", str);
        // Only the rebuilt request with all added headers continues down the chain.
        return realChain.proceed(newBuilder.build());
    }

    /**
     * Collects screen, hardware, region and system build headers; screen size and hardware type
     * are computed once and kept in DeviceInfoCache.
     */
    private void setDeviceInfo(Request.Builder builder) throws IOException {
        String str;
        String str2 = "";
        // URL-encoding keeps header values ASCII; a model "Phone X" becomes "Phone+X" because
        // URLEncoder turns spaces into '+'.
        builder.addHeader("X-Device-Model", URLEncoder.encode(Build.MODEL + "", StandardCharsets.UTF_8.name()));
        int i = DeviceInfoCache.height;
        // A cached value of zero or less means not yet measured, so the maximum window bounds are
        // read and stored.
        if (i <= 0) {
            i = ((WindowManager) this.context.getSystemService("window")).getMaximumWindowMetrics().getBounds().height();
            DeviceInfoCache.height = i;
        }
        StringBuilder sb = new StringBuilder("");
        sb.append(i);
        builder.addHeader("X-Device-HT", sb.toString());
        int i2 = DeviceInfoCache.width;
        if (i2 <= 0) {
            i2 = ((WindowManager) this.context.getSystemService("window")).getMaximumWindowMetrics().getBounds().width();
            DeviceInfoCache.width = i2;
        }
        StringBuilder sb2 = new StringBuilder("");
        sb2.append(i2);
        builder.addHeader("X-Device-WD", sb2.toString());
        builder.addHeader("X-Device-Brand", URLEncoder.encode(Build.BRAND + "", StandardCharsets.UTF_8.name()));
        StringBuilder sb3 = new StringBuilder("");
        // Hardware type is chosen in order: cached value, watch feature gives "Watch", pc feature
        // gives empty, tablet characteristics or mode type 4 give empty, fold feature gives
        // "foldPhone", else "Mobile". Since empty counts as uncached, the empty outcomes are
        // re-evaluated on every request.
        if (!TextUtils.isEmpty(DeviceInfoCache.hardwareType)) {
            str2 = DeviceInfoCache.hardwareType;
        } else if (this.context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
            str2 = "Watch";
            DeviceInfoCache.hardwareType = "Watch";
        } else if (this.context.getPackageManager().hasSystemFeature("android.hardware.type.pc")) {
            DeviceInfoCache.hardwareType = str2;
        } else {
            String str3 = null;
            try {
                // Reads ro.build.characteristics by reflection; on failure str3 stays null and the
                // device is treated as not a tablet unless the UI mode check matches.
                str3 = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class}, new Object[]{"ro.build.characteristics"});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getDeviceCategory padTag null error:" + e.getMessage());
            }
            if ((TextUtils.isEmpty(str3) || !str3.contains("tablet")) && 4 != ((UiModeManager) this.context.getSystemService("uimode")).getCurrentModeType()) {
                if (DeviceInfoCache.hasFeature("oplus.hardware.type.fold")) {
                    str2 = "foldPhone";
                    DeviceInfoCache.hardwareType = "foldPhone";
                } else {
                    str2 = "Mobile";
                    DeviceInfoCache.hardwareType = "Mobile";
                }
            } else {
                DeviceInfoCache.hardwareType = str2;
            }
        }
        sb3.append(str2);
        builder.addHeader("X-Device-HardwareType", URLEncoder.encode(sb3.toString(), StandardCharsets.UTF_8.name()));
        StringBuilder sb4 = new StringBuilder("");
        // Reports "true" when any one of the large-screen, tablet or fold features is present.
        if (this.context.getPackageManager().hasSystemFeature("oplus.feature.largescreen") || DeviceInfoCache.hasFeature("oplus.hardware.type.tablet")
                || DeviceInfoCache.hasFeature("oplus.hardware.type.fold")) {
            str = "true";
        } else {
            str = "false";
        }
        sb4.append(str);
        builder.addHeader("X-Device-LSD", sb4.toString());
        builder.addHeader("X-Context-Country", getRegion());
        // Time zone ID of the default calendar, e.g. "Europe/Berlin".
        builder.addHeader("X-Context-TimeZone", Calendar.getInstance().getTimeZone().getID());
        builder.addHeader("X-Context-MaskRegion", getRegionMark());
        builder.addHeader("X-Context-Locale", Locale.getDefault().toString());
        builder.addHeader("", URLEncoder.encode(getOplusOsRomVersion() + "", StandardCharsets.UTF_8.name()));
        builder.addHeader("", Build.VERSION.RELEASE);
        // Numeric SDK level, distinct from the OS version code sent in the next header.
        builder.addHeader("X-Sys-AndroidVersion", String.valueOf(Build.VERSION.SDK_INT));
        builder.addHeader("X-Sys-OsVersionCode", DeviceInfoCache.getOsVersionCode() + "");
        builder.addHeader("X-Sys-OsBuildTime", Build.TIME + "");
        builder.addHeader("", URLEncoder.encode(getOsProductName() + "", StandardCharsets.UTF_8.name()));
        // A null OTA version becomes the text "null" before encoding, since null + "" yields
        // "null".
        builder.addHeader("X-Sys-Rotaver", URLEncoder.encode(getOsOtaVersion() + "", StandardCharsets.UTF_8.name()));
    }

    /**
     * Adds account-app, host-app, fold-mode and device-name headers.
     */
    private void setAppInfo(Request.Builder builder) throws IOException {
        String str;
        StringBuilder sb;
        String str2;
        int versionCode = 0;
        StringBuilder sb2 = new StringBuilder("");
        // Finds which installed package owns the provider authority; if none does, appending the
        // null String writes the text "null" into X-App-AcPackage.
        ProviderInfo resolveContentProvider = this.context.getPackageManager().resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        if (resolveContentProvider != null) {
            str = resolveContentProvider.packageName;
        } else {
            str = null;
        }
        sb2.append(str);
        builder.addHeader("X-App-AcPackage", sb2.toString());
        StringBuilder sb3 = new StringBuilder("");
        // Resolves the same authority again to fetch that package's version code.
        ProviderInfo resolveContentProvider2 = this.context.getPackageManager().resolveContentProvider("com.usercenter.authorities.provider.open", 0);
        if (resolveContentProvider2 != null) {
            str2 = resolveContentProvider2.packageName;
        } else {
            str2 = null;
        }
        // Version code stays 0 when no package owns the authority, when package info is null, or
        // when the lookup throws.
        if (TextUtils.isEmpty(str2)) {
            sb = sb3;
            Log.e("AcDeviceInfoUtil", "accountAppPkgName is empty");
        } else {
            int i = 0;
            try {
                PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(str2, 0);
                if (packageInfo != null) {
                    i = packageInfo.versionCode;
                }
                versionCode = i;
                sb = sb3;
            } catch (Exception e) {
                sb = sb3;
                Log.e("AcDeviceInfoUtil", e.getMessage());
            }
        }
        sb.append(versionCode);
        builder.addHeader("X-App-AcVersion", sb.toString());
        builder.addHeader("X-App-OverseaClient", "" + overseas);
        // Package name of the embedding application, cached after the first request.
        builder.addHeader("X-App-HostPackage", getHostPackageName(this.context.getApplicationContext()));
        builder.addHeader("X-App-HostVersion", getHostVersion());
        // Read on every request rather than cached, so fold-mode changes show up immediately.
        builder.addHeader("X-App-FoldMode", getFoldModeValue());
        builder.addHeader("X-Safety-DeviceName", URLEncoder.encode(getDeviceName() + "", StandardCharsets.UTF_8.name()));
        // A null market name is sent as the encoded text "null", as with the other "+ \"\""
        // conversions.
        builder.addHeader("X-Safety-MarketName", URLEncoder.encode(getPhoneMarketName() + "", StandardCharsets.UTF_8.name()));
    }

    /**
     * Envelope version comes from an AcNeedEncrypt annotation attached to the request, or is empty
     * when the request has none.
     */
    private void setEnvelope(Request.Builder builder, Request request) {
        String str;
        AcNeedEncrypt acNeedEncrypt = (AcNeedEncrypt) SharedUtils.getAnnotation(request, AcNeedEncrypt.class);
        if (acNeedEncrypt != null) {
            str = acNeedEncrypt.version();
        } else {
            str = "";
        }
        builder.addHeader("X-Envelope-Version", str);
        builder.addHeader("X-Sign-Key", appKey);
        builder.addHeader("X-App-AcAppKey", appKey);
        // Must match the signAlgorithm entry that getAuth puts into the signed string.
        builder.addHeader("X-Sign-Algorithm", SIGN_ALGORITHM);
    }

    // Sorted sign parameters joined with '&', followed by the app key, signed with HMAC-SHA1.
    private String getAuth(Request request, long j) {
        // TreeMap orders entries by key, so the signed string always lists requestBody, then
        // requestTime, then signAlgorithm, since 'B' sorts before 'T' and both before 's'.
        TreeMap treeMap = new TreeMap();
        treeMap.put(SIGN_ALGORITHM_PARAME_NAME, SIGN_ALGORITHM);
        // The body hash is empty for requests without a readable body, and the entry is still
        // added.
        treeMap.put(SIGN_BODY_PARAME_NAME, calculateBodyMd5(request));
        treeMap.put(SIGN_TIME_PARAME_NAME, MultiModeHandler.appendLong(j, ""));
        String str = (String) treeMap.entrySet().stream().filter(new NullCheckPredicate(2)).map(new ApiResultMapper(6)).collect(Collectors.joining(LINE_SEPARATOR));
        StringBuilder m = StringBuilderFactory.create(str);
        m.append(appKey);
        String sb = m.toString();
        // The raw HMAC bytes are Base64-encoded; if hmacSHA1Encrypt failed, encoding the empty
        // array yields an empty header value.
        return Base64.encodeToString(hmacSHA1Encrypt(sb, signSecret), 2) + "";
    }

    /**
     * Serialises the body into a buffer, hashes it and returns lowercase hex; returns an empty
     * string when the body is null, cannot be written, or the digest cannot be created.
     */
    private String calculateBodyMd5(Request request) {
        RequestBody requestBody = request.body();
        String str = "";
        byte[] bArr = null;
        if (requestBody != null) {
            try {
                Buffer buffer = new Buffer();
                // Writing to a buffer copies the body bytes without sending the request.
                requestBody.writeTo(buffer);
                bArr = buffer.readByteArray(buffer.size());
            } catch (IOException e) {
                Log.e(TAG, "calculateBodyMd5 Exception " + e.getMessage());
            }
        }
        if (bArr == null) {
            Log.e(TAG, "calculateBodyMd5 readByteArray empty");
        } else {
            String str2 = "";
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(str);
                messageDigest.update(bArr);
                byte[] digest = messageDigest.digest();
                StringBuilder sb = new StringBuilder(str2);
                // Java bytes are signed, so negatives are shifted up by 256: byte -5 becomes 251
                // and prints "fb", while byte 10 is padded to "0a".
                for (byte b : digest) {
                    int value = b;
                    if (value < 0) {
                        value += 256;
                    }
                    if (value < 16) {
                        sb.append(ZERO);
                    }
                    sb.append(Integer.toHexString(value));
                }
                str2 = sb.toString();
            } catch (NoSuchAlgorithmException e2) {
                AcLog.logError("AcIntercept.MD5", "calcMd5 fail, " + e2.getMessage());
            }
            Log.i(TAG, "calculate  bytes.length:" + bArr.length + "" + str2);
            str = str2;
        }
        return str;
    }

    /**
     * Any exception, including a null or empty key string, is logged and turned into an empty byte
     * array rather than thrown to the caller.
     */
    private byte[] hmacSHA1Encrypt(String str, String str2) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(str2.getBytes(StandardCharsets.UTF_8), "HmacSHA1");
            Mac instance = Mac.getInstance("HmacSHA1");
            instance.init(secretKeySpec);
            return instance.doFinal(str.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(TAG, "hmacSHA1Encrypt Exception " + e.getMessage());
            return new byte[0];
        }
    }

    /**
     * Returns the cached region if non-empty, otherwise reads persist.sys.oplus.region and then a
     * second property key, each by reflection with an empty default; a failure leaves the cache as
     * it was.
     */
    private String getRegion() {
        if (!TextUtils.isEmpty(DeviceInfoCache.region)) {
            return DeviceInfoCache.region;
        }
        if (TextUtils.isEmpty(DeviceInfoCache.region)) {
            try {
                DeviceInfoCache.region = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class, String.class}, new Object[]{"persist.sys.oplus.region", ""});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getRegionUserSet error:" + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(DeviceInfoCache.region)) {
            Object[] args = {AcLog.resolveKey(""), ""};
            try {
                DeviceInfoCache.region = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class, String.class}, args);
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getRegionUserSet error2:" + e.getMessage());
            }
        }
        if ("".equalsIgnoreCase(DeviceInfoCache.region)) {
            DeviceInfoCache.region = "";
        }
        return DeviceInfoCache.region;
    }

    // Tries several system properties in turn until one yields a region mark.
    private String getRegionMark() {
        // A non-empty cached mark short-circuits all property reads; an empty result is stored too
        // but still triggers the full lookup next time.
        if (!TextUtils.isEmpty(DeviceInfoCache.regionMark)) {
            return DeviceInfoCache.regionMark;
        }
        String result = "";
        String str;
        if (TextUtils.isEmpty("")) {
            try {
                str = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class, String.class}, new Object[]{"ro.oplus.pipeline.region", ""});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getRegionMark error1:" + e.getMessage());
                str = "";
            }
            Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in 12.1:" + str);
        } else {
            str = "";
        }
        // Each later property is read only while every earlier one gave an empty value; a read
        // that throws leaves str unchanged for the next check.
        if (TextUtils.isEmpty(str)) {
            try {
                str = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class, String.class}, new Object[]{"ro.vendor.oplus.regionmark", ""});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getRegionMark error2:" + e.getMessage());
            }
            Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in pure:" + str);
        }
        if (TextUtils.isEmpty(str)) {
            Object[] args = {AcLog.resolveKey(""), ""};
            try {
                str = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class, String.class}, args);
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getRegionMark error3:" + e.getMessage());
            }
            Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in notpure:" + str);
        }
        if (TextUtils.isEmpty(str)) {
            try {
                str = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class, String.class},
                        new Object[]{"ro.vendor.oplus.aftersale.region", ""});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getRegionMark error4:" + e.getMessage());
            }
            Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in aftersalePure:" + str);
        }
        if (TextUtils.isEmpty(str)) {
            Object[] args = {AcLog.resolveKey(""), ""};
            try {
                str = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class, String.class}, args);
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getRegionMark error5:" + e.getMessage());
            }
            Log.i("AcDeviceInfoUtil", "getDeviceRegionMark in aftersaleNotPure:" + str);
        }
        if (!"".equalsIgnoreCase(str)) {
            result = str;
        }
        DeviceInfoCache.regionMark = result;
        return result;
    }

    /**
     * Reads ro.build.version.oplusrom, then a second resolved property key, stopping at the first
     * non-empty value, which stays cached.
     */
    private String getOplusOsRomVersion() {
        if (!TextUtils.isEmpty(DeviceInfoCache.romVersion)) {
            return DeviceInfoCache.romVersion;
        }
        if (TextUtils.isEmpty(DeviceInfoCache.romVersion)) {
            try {
                DeviceInfoCache.romVersion = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class}, new Object[]{"ro.build.version.oplusrom"});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getOplusOsRomVersion error1:" + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(DeviceInfoCache.romVersion)) {
            Object[] args = {AcLog.resolveKey("")};
            try {
                DeviceInfoCache.romVersion = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class}, args);
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getOplusOsRomVersion error2:" + e.getMessage());
            }
        }
        return DeviceInfoCache.romVersion;
    }

    /**
     * Single property read with no fallback; on failure the cached value, possibly null or empty,
     * is returned and later sent as "null" or empty.
     */
    private String getOsProductName() {
        if (!TextUtils.isEmpty(DeviceInfoCache.productName)) {
            return DeviceInfoCache.productName;
        }
        try {
            DeviceInfoCache.productName = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class},
                    new Object[]{"ro.product.name"});
        } catch (Exception e) {
            AcLog.logError("AcDeviceInfoUtil", "getOsProductName error:" + e.getMessage());
        }
        return DeviceInfoCache.productName;
    }

    /**
     * Same pattern as the product name, reading ro.build.version.ota once until a non-empty value
     * is cached.
     */
    private String getOsOtaVersion() {
        if (!TextUtils.isEmpty(DeviceInfoCache.otaVersion)) {
            return DeviceInfoCache.otaVersion;
        }
        try {
            DeviceInfoCache.otaVersion = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get", new Class[]{String.class},
                    new Object[]{"ro.build.version.ota"});
        } catch (Exception e) {
            AcLog.logError("AcDeviceInfoUtil", "getOsOtaVersion error:" + e.getMessage());
        }
        return DeviceInfoCache.otaVersion;
    }

    private String getHostPackageName(Context appContext) {
        if (!TextUtils.isEmpty(DeviceInfoCache.hostPackage)) {
            return DeviceInfoCache.hostPackage;
        }
        String packageName = appContext.getApplicationInfo().packageName;
        DeviceInfoCache.hostPackage = packageName;
        return packageName;
    }

    /**
     * Version code of the context's own package; if the package is not found the empty result is
     * cached but retried on the next request.
     */
    private String getHostVersion() {
        if (!TextUtils.isEmpty(DeviceInfoCache.hostVersion)) {
            return DeviceInfoCache.hostVersion;
        }
        String packageName = this.context.getPackageName();
        PackageManager packageManager = this.context.getPackageManager();
        String version;
        try {
            version = String.valueOf(packageManager.getPackageInfo(packageName, 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AcDeviceInfoUtil", e.getMessage());
            version = "";
        }
        DeviceInfoCache.hostVersion = version;
        return version;
    }

    private String getFoldModeValue() {
        String value;
        try {
            value = Settings.Global.getString(this.context.getContentResolver(), "oplus_system_folding_mode");
        } catch (Exception e) {
            Log.e("AcDeviceInfoUtil", e.getMessage());
            value = null;
        }
        // Missing setting and read failures both map to an empty header value.
        return value == null ? "" : value;
    }

    /**
     * Calls a static getDeviceName(Context) by reflection, first on com.oplus.os.OplusBuild and
     * then on a resolved class name, keeping the first non-empty result.
     */
    private String getDeviceName() {
        if (!TextUtils.isEmpty(DeviceInfoCache.deviceName)) {
            return DeviceInfoCache.deviceName;
        }
        if (TextUtils.isEmpty(DeviceInfoCache.deviceName)) {
            try {
                DeviceInfoCache.deviceName = (String) MultiPurposeHelper.invokeStaticMethod("com.oplus.os.OplusBuild", "getDeviceName",
                        new Class[]{Context.class}, new Object[]{this.context});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getDeviceName error1:" + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(DeviceInfoCache.deviceName)) {
            String className = AcLog.resolveKey("");
            try {
                DeviceInfoCache.deviceName = (String) MultiPurposeHelper.invokeStaticMethod(className, "getDeviceName", new Class[]{Context.class},
                        new Object[]{this.context});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getDeviceName error2:" + e.getMessage());
            }
        }
        return DeviceInfoCache.deviceName;
    }

    /**
     * Reads ro.vendor.oplus.market.name, then a resolved property key, caching whichever first
     * gives a non-empty name.
     */
    private String getPhoneMarketName() {
        if (!TextUtils.isEmpty(DeviceInfoCache.marketName)) {
            return DeviceInfoCache.marketName;
        }
        if (TextUtils.isEmpty(DeviceInfoCache.marketName)) {
            try {
                DeviceInfoCache.marketName = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class}, new Object[]{"ro.vendor.oplus.market.name"});
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getPhoneMarketName error1:" + e.getMessage());
            }
        }
        if (TextUtils.isEmpty(DeviceInfoCache.marketName)) {
            Object[] args = {AcLog.resolveKey("")};
            try {
                DeviceInfoCache.marketName = (String) MultiPurposeHelper.invokeStaticMethod("android.os.SystemProperties", "get",
                        new Class[]{String.class}, args);
            } catch (Exception e) {
                AcLog.logError("AcDeviceInfoUtil", "getPhoneMarketName error2:" + e.getMessage());
            }
        }
        return DeviceInfoCache.marketName;
    }
}
