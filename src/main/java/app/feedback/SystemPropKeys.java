/*
 * Builds the system property key name used to look up the region, as "persist.sys." plus a
 * four-byte segment taken from FeedbackHelper and decoded as UTF-8, plus ".region". The key is
 * built once, when the class loads.
 */
package app.feedback;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import app.text.StringBuilders;

public final class SystemPropKeys {

    public static final String REGION_PROPERTY_KEY;

    static {
        StringBuilder builder = new StringBuilder("persist.sys.");
        byte[] segment = FeedbackHelper.propertySegment;
        // Only the first four bytes are used. A shorter array throws while the class loads.
        byte[] segmentBytes = {segment[0], segment[1], segment[2], segment[3]};
        Charset charset = StandardCharsets.UTF_8;
        REGION_PROPERTY_KEY = StringBuilders.appendAndBuild(builder, new String(segmentBytes, charset), ".region");
        byte[] extra = FeedbackHelper.extraSegment;
        byte[] extraBytes = {extra[0], extra[1], extra[2], extra[3], extra[4], extra[5], extra[6]};
        new String(extraBytes, charset);
    }
}
