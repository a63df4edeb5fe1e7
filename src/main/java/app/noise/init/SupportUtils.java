package app.noise.init;

import android.content.Context;

import app.melody.params.DeviceParams;
import com.oplus.melody.common.util.ActivityUtils;
import com.oplus.melody.common.util.LogUtil2;
import enumlist.EnumEntries;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app-wide helper that MelodyApplication creates once (sInstance); callers touch getInstance()
 * before they open a route. The static helpers serve the places that call them: enum entries, sign
 * digests, double bits, request headers and the feedback upload.
 */
public final class SupportUtils {
    private static final String TAG = "SupportUtils";
    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();
    private static final long SIGNIFICAND_MASK = 0x000fffffffffffffL;
    private static final long IMPLICIT_BIT = 0x0010000000000000L;

    public static volatile SupportUtils sInstance;

    private static OkHttpClient sHttpClient;

    public static SupportUtils getInstance() {
        if (sInstance == null) {
            synchronized (SupportUtils.class) {
                if (sInstance == null) {
                    sInstance = new SupportUtils();
                }
            }
        }
        return sInstance;
    }

    /** An unmodifiable list of the constants, in declaration order. */
    public static <E extends Enum<E>> EnumEntries<E> enumEntries(final E[] entries) {
        return new EnumEntriesList<>(entries);
    }

    /** MD5 of the UTF-8 bytes of source as 32 lower-case hex digits; null for null. */
    public static String md5Hex(String source) {
        if (source == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(source.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(HEX_DIGITS[(b >> 4) & 0x0f]).append(HEX_DIGITS[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil2.e(TAG, "md5Hex", e);
            return null;
        }
    }

    /** The headers of the caller's own app map; empty when the provider gives none. */
    public static Map<String, String> buildClientHeaders(DeviceParams headerProvider) {
        HashMap<String, String> headers = new HashMap<>();
        if (headerProvider != null && headerProvider.getAppMap() != null) {
            headers.putAll(headerProvider.getAppMap());
        }
        return headers;
    }

    /** True for a finite double (neither infinite nor NaN). */
    public static boolean isNormalValue(double x) {
        return Math.getExponent(x) <= Double.MAX_EXPONENT;
    }

    /** The 53-bit significand of a finite double, with the implicit leading bit for normal values. */
    public static long getDoubleMantissa(double x) {
        int exponent = Math.getExponent(x);
        long bits = Double.doubleToRawLongBits(x) & SIGNIFICAND_MASK;
        return exponent == Double.MIN_EXPONENT - 1 ? bits << 1 : bits | IMPLICIT_BIT;
    }

    /** Large screens show list dialogs centered; phones show them at the bottom. */
    public static boolean supportsFeatureFlag(Context context) {
        return ActivityUtils.isLargeScreen(context);
    }

    /** Nothing is held between routes, so there is nothing to release. */
    public static void disposeSession() {
    }

    /** POSTs body as JSON to url; the response body, or null when the request fails. */
    public static byte[] postRequest(String url, String body) {
        try {
            Request request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(body, MediaType.get("application/json; charset=utf-8")))
                    .build();
            try (Response response = httpClient().newCall(request).execute()) {
                ResponseBody responseBody = response.body();
                if (!response.isSuccessful() || responseBody == null) {
                    LogUtil2.w(TAG, "postRequest failed, code=" + response.code());
                    return null;
                }
                return responseBody.bytes();
            }
        } catch (Exception e) {
            LogUtil2.e(TAG, "postRequest", e);
            return null;
        }
    }

    private static synchronized OkHttpClient httpClient() {
        if (sHttpClient == null) {
            sHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return sHttpClient;
    }

    private static final class EnumEntriesList<E extends Enum<E>> extends AbstractList<E> implements EnumEntries<E> {
        private final E[] entries;

        EnumEntriesList(E[] entries) {
            this.entries = entries;
        }

        @Override
        public E get(int index) {
            return entries[index];
        }

        @Override
        public int size() {
            return entries.length;
        }
    }
}
