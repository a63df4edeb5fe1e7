package com.oplus.melody.common.util;

import android.os.Bundle;

/**
 * Hex text for byte arrays, and short texts for logs.
 */
public final class HexUtils {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexUtils() {
    }

    /**
     * length bytes of data from offset as lower-case hex, separator between bytes; reverse reads
     * them from the last to the first (a little-endian address). Null for null data.
     */
    public static String toHexString(byte[] data, int offset, int length, boolean reverse, String separator) {
        if (data == null) {
            return null;
        }
        int end = Math.min(data.length, offset + length);
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < end; i++) {
            byte b = data[reverse ? end - 1 - (i - offset) : i];
            if (sb.length() > 0 && separator != null) {
                sb.append(separator);
            }
            sb.append(DIGITS[(b >> 4) & 0x0f]).append(DIGITS[b & 0x0f]);
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data) {
        return data == null ? null : toHexString(data, 0, data.length, false, "");
    }

    public static String toHex(byte[] data) {
        return toHexString(data);
    }

    public static String encode(byte[] data) {
        return toHexString(data);
    }

    public static String bytesToHex(byte[] data) {
        return toHexString(data);
    }

    /** The keys and values of bundle, for the log. */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (sb.length() > 1) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.append('}').toString();
    }

    /** A size in bytes as short text for the log (e.g. "512B", "1.5KB"). */
    public static String recordSize(int size) {
        return size < 1024 ? size + "B" : String.format(java.util.Locale.US, "%.1fKB", size / 1024f);
    }

    /** The identity hash of obj in hex, telling objects apart in the log. */
    public static String identityHash(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }
}
