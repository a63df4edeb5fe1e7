/*
 * Checks JsonUtils' conversions. Object fields lose their "m" prefix in both directions, and
 * transient fields are not written. Blobs round-trip, while plain JSON bytes are refused. Bundles
 * keep only their string values, and malformed or null input gives an empty string or null rather
 * than a partial result.
 */
package com.oplus.melody.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import org.junit.After;
import org.koin.core.context.GlobalContext;

/** The app's JSON rules: field names, blobs, bundles. */
@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * One field of each naming case: mLeft with the prefix, mac without it, and mCache transient.
     */
    static class Item {
        String mLeft;
        String mac;
        transient String mCache;
    }

    @Test
    public void fieldsDropTheirMPrefixBothWays() throws Exception {
        // The text has both "left" and "mLeft"; mLeft ends up with the value of "left".
        Item item = JsonUtils.parseObject("{\"left\":\"12dp\",\"mac\":\"AA\",\"mLeft\":\"x\"}", Item.class);
        assertEquals("12dp", item.mLeft);
        assertEquals("AA", item.mac);
        item.mCache = "not written";
        JSONObject json = new JSONObject(JsonUtils.toJsonString(item));
        assertEquals("12dp", json.getString("left"));
        // Only left and mac are written; mCache is left out although it was set.
        assertEquals(2, json.length());
        // Null becomes an empty string, and a String is returned as it stands, not quoted.
        assertEquals("", JsonUtils.toJsonString(null));
        assertEquals("as is", JsonUtils.toJsonString("as is"));
        assertNull(JsonUtils.parseObject("", Item.class));
    }

    @Test
    public void textOfAnotherShapeParsesToNull() {
        // An array where an object is expected gives null rather than an exception.
        assertNull(JsonUtils.parseObject("[\"12dp\"]", Item.class));
    }

    @Test
    public void blobsAreGzippedJsonAndBytesPassThrough() {
        Item item = new Item();
        item.mLeft = "10%";
        Item back = JsonUtils.parseJsonBlob(JsonUtils.toJsonBlob(item), Item.class);
        assertEquals("10%", back.mLeft);
        byte[] raw = {1, 2, 3};
        // A byte array is returned with the same contents instead of being serialized.
        assertArrayEquals(raw, JsonUtils.toJsonBlob(raw));
        // Uncompressed JSON bytes are not taken as a blob and give null.
        assertNull(JsonUtils.parseJsonBlob("{}".getBytes(StandardCharsets.UTF_8), Item.class));
    }

    @Test
    public void bundlesKeepStringsAndNeverComeBackHalfFilled() throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("name", "buds");
        bundle.putInt("level", 3);
        JSONObject json = new JSONObject(JsonUtils.bundleToJsonString(bundle));
        assertEquals("buds", json.getString("name"));
        // The int under "level" is dropped, so only "name" is left.
        assertEquals(1, json.length());

        // Every value is stored as a string: the number 1 becomes "1" and the nested object its
        // JSON text.
        Bundle parsed = JsonUtils.parseBundle("{\"a\":1,\"b\":{\"c\":true}}");
        assertEquals("1", parsed.getString("a"));
        assertEquals("{\"c\":true}", parsed.getString("b"));
        // Truncated JSON gives null, not a bundle holding "a" alone; a null bundle also gives
        // null, unlike toJsonString(null).
        assertNull(JsonUtils.parseBundle("{\"a\":1,"));
        assertNull(JsonUtils.bundleToJsonString(null));
    }
}
