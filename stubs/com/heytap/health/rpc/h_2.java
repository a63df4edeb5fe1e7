// Stand-in for the health RPC SDK's signature helper (vendor SDK, not served): the SHA-1 fingerprint
// of a certificate as upper-case hex pairs joined by ':'.
package com.heytap.health.rpc;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class h_2 {
    private h_2() {
    }

    public static String a(byte[] certificate) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(certificate);
            StringBuilder builder = new StringBuilder(digest.length * 3);
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
