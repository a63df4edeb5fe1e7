package app.noise.init;

import android.content.Context;

import app.melody.params.DeviceParams;

import com.oplus.melody.common.util.ActivityUtils;

import enumlist.EnumEntries;
import enumlist.EnumEntriesImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractList;
import java.util.HashMap;
import java.util.Map;
import java.util.RandomAccess;

/**
 * The app-wide helper that MelodyApplication creates once, with the small static helpers its
 * callers share: dialog style choice, streams, MD5, double bits and enum entries.
 */
public final class SupportUtils {
    public static volatile SupportUtils sInstance;

    private static final long SIGNIFICAND_MASK = 0x000fffffffffffffL;
    private static final long IMPLICIT_BIT = SIGNIFICAND_MASK + 1;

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

    /** True where dialogs show centered (large screens) rather than at the bottom. */
    public static boolean supportsFeatureFlag(Context context) {
        return ActivityUtils.isLargeScreen(context);
    }

    /** The headers of the caller's own app map; empty when the provider gives none. */
    public static Map<String, String> buildClientHeaders(DeviceParams headerProvider) {
        HashMap<String, String> headers = new HashMap<>();
        if (headerProvider != null && headerProvider.getAppMap() != null) {
            headers.putAll(headerProvider.getAppMap());
        }
        return headers;
    }

    /** The helper keeps no session of its own, so there is nothing to release. */
    public static void disposeSession() {
    }

    /** True for a finite double (neither infinite nor NaN). */
    public static boolean isNormalValue(double d) {
        return Math.getExponent(d) <= Double.MAX_EXPONENT;
    }

    /** The 53-bit significand of a finite double, with the implicit bit set for normal values. */
    public static long getDoubleMantissa(double d) {
        if (!isNormalValue(d)) {
            throw new IllegalArgumentException("not a normal value");
        }
        long bits = Double.doubleToRawLongBits(d) & SIGNIFICAND_MASK;
        return Math.getExponent(d) == Double.MIN_EXPONENT - 1 ? bits << 1 : bits | IMPLICIT_BIT;
    }

    public static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Copies the whole input to the output and returns the number of bytes copied. */
    public static long copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = input.read(buffer)) >= 0) {
            output.write(buffer, 0, read);
            total += read;
        }
        return total;
    }

    /** Posts a JSON body to the url and returns the response body, or null when the reply isn't 200. */
    public static byte[] postRequest(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                copyStream(in, body);
            }
            return body.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    public static <E extends Enum<E>> EnumEntries<E> enumEntries(E[] entries) {
        return new EntriesList<>(entries);
    }

    private static final class EntriesList<E extends Enum<E>> extends AbstractList<E>
            implements EnumEntries<E>, RandomAccess, Serializable {
        private final E[] entries;

        EntriesList(E[] entries) {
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

        private Object writeReplace() {
            return new EnumEntriesImpl<>(entries);
        }
    }
}
