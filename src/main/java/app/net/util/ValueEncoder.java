package app.net.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Makes a header value safe to send: OkHttp takes only printable ASCII in header values, so the
 * value is URL-encoded as UTF-8 (a device or market name may hold any text).
 */
public final class ValueEncoder {
    private ValueEncoder() {
    }

    /** The value URL-encoded as UTF-8; null stays null. */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there; kept for the checked signature.
            throw new IllegalStateException(e);
        }
    }
}
