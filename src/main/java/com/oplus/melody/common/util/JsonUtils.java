/*
 * Converts between JSON and Bundles, objects, UTF-8 byte arrays and gzip-compressed blobs, using
 * org.json for Bundles and Gson TypeAdapters for the rest. Most object paths get their adapter
 * from getTypeAdapter on the shared gsonWithStrategy, whose naming rule maps fields like mName to
 * the key name; parseDeviceInfo uses gsonDefault, which keeps declared field names. The catching
 * methods log failures and return null, or "" for toJsonString, while readObject,
 * readObjectFromStream, writeJson and fromJson(InputStream) let IOException reach the caller.
 * Timed calls take a start time from uptimeMillis and hand it to checkElapsedTime.
 */
package com.oplus.melody.common.util;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.json.JSONObject;

public final class JsonUtils {
    private static final String CLASSNAME = "JsonUtils";

    /**
     * Holds the two Gson instances, built once in the static initializer when the holder is first
     * used, so every caller shares the same pair.
     */
    public static final class GsonHolder {

        /**
         * Both strategies are registered with addSerializationExclusionStrategy, so this set
         * affects only writing; parsing does not skip these classes.
         */
        public static final Set<Class<?>> IGNORED_CLASSES = Set.of(
                BluetoothDevice.class);

        public static final Gson gsonDefault;
        public static final Gson gsonWithStrategy;

        /**
         * Matches names that start with a lowercase m followed by an uppercase letter, such as
         * mName or mIsOn, but not m or mode.
         */
        public static final Pattern METHOD_NAME_PATTERN = Pattern.compile("^m[A-Z]\\w*$");

        static {
            // Builder for gsonWithStrategy. It differs from the builder for gsonDefault only by
            // the naming strategy set below (DispatchHandler kind 24 uses the same translateName).
            final GsonBuilder gsonBuilder = new GsonBuilder();
            // 8 and 128 are Modifier.STATIC and Modifier.TRANSIENT, so static and transient fields
            // are neither written nor read.
            gsonBuilder.excludeFieldsWithModifiers(8, 128);
            gsonBuilder.disableHtmlEscaping();
            gsonBuilder.setFieldNamingStrategy(JsonUtils::translateName);
            // Both instances skip the classes in IGNORED_CLASSES
            ExclusionStrategy ignoredClassesStrategy = new ExclusionStrategy() {
                @Override
                public final boolean shouldSkipClass(Class<?> clazz) {
                    return IGNORED_CLASSES.contains(clazz);
                }

                @Override
                public final boolean shouldSkipField(FieldAttributes field) {
                    return false;
                }
            };
            // The builder copies its Excluder when adding, so each builder keeps its own list.
            gsonBuilder.addSerializationExclusionStrategy(ignoredClassesStrategy);
            gsonWithStrategy = gsonBuilder.create();
            // Same setup as above but without the naming strategy. parseDeviceInfo is
            // the only caller.
            final GsonBuilder gsonBuilder2 = new GsonBuilder();
            gsonBuilder2.excludeFieldsWithModifiers(8, 128);
            gsonBuilder2.disableHtmlEscaping();
            ExclusionStrategy ignoredClassesStrategy2 = new ExclusionStrategy() {
                @Override
                public final boolean shouldSkipClass(Class<?> clazz) {
                    return IGNORED_CLASSES.contains(clazz);
                }

                @Override
                public final boolean shouldSkipField(FieldAttributes field) {
                    return false;
                }
            };
            gsonBuilder2.addSerializationExclusionStrategy(ignoredClassesStrategy2);
            gsonDefault = gsonBuilder2.create();
        }
    }

    /**
     * A name matching METHOD_NAME_PATTERN drops its first character and lowercases the second, so
     * "mName" becomes "name"; other names stay as they are.
     */
    public static String translateName(java.lang.reflect.Field field) {
        String name = field.getName();
        // charAt(1) cannot go out of range because a match has at least two characters; for
        // example, mIsOn becomes isOn.
        return GsonHolder.METHOD_NAME_PATTERN.matcher(name).matches()
                ? Character.toLowerCase(name.charAt(1)) + name.substring(2) : name;
    }

    /**
     * startTime must come from SystemClock.uptimeMillis so the subtraction is meaningful; any
     * elapsed time under 10 ms returns at once.
     */
    public static void checkElapsedTime(long startTime) {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        if (elapsed < 3L || elapsed < 10L) {
            return;
        }
        // Slow calls only create an exception; nothing is logged
        new Exception();
    }

    /**
     * Each key is written through bundle.getString, so a non-String value reads as null and
     * JSONObject.put with null drops that key. A null bundle throws inside the try and gives null
     * after logging.
     */
    public static String bundleToJsonString(Bundle bundle) {
        long uptimeMillis = SystemClock.uptimeMillis();
        String str;
        try {
            JSONObject mJsonObject = new JSONObject();
            for (String next : bundle.keySet()) {
                mJsonObject.put(next, bundle.getString(next));
            }
            str = mJsonObject.toString();
        } catch (Throwable throwable) {
            try {
                LogUtils.logError(CLASSNAME, "toJsonString failed Bundle", throwable);
            } finally {
                // The timing check still runs if the logging call itself throws.
                checkElapsedTime(uptimeMillis);
            }
            return null;
        }
        checkElapsedTime(uptimeMillis);
        return str;
    }

    /**
     * Null or empty input returns null without timing. Each top-level value is stored as text
     * through getString, so {"a":1} gives the key a with the value "1".
     */
    public static Bundle parseBundle(String str) {
        Bundle bundle = null;
        if (!TextUtils.isEmpty(str)) {
            long uptimeMillis = SystemClock.uptimeMillis();
            try {
                bundle = new Bundle();
                JSONObject mJsonObject = new JSONObject(str);
                Iterator<String> keys = mJsonObject.keys();
                while (keys.hasNext()) {
                    String next = keys.next();
                    bundle.putString(next, mJsonObject.getString(next));
                }
            } catch (Throwable throwable) {
                LogUtils.logError(CLASSNAME, "parseBundle failed", throwable);
                // A partly filled bundle is dropped, so a failure never returns half the keys.
                bundle = null;
            } finally {
                checkElapsedTime(uptimeMillis);
            }
        }
        return bundle;
    }

    /**
     * Reverses toJsonBlob by gunzipping data, decoding it as UTF-8 and parsing it as type. Null
     * data returns null, and a bad gzip header or a JSON error is logged and gives null.
     */
    public static <T> T parseJsonBlob(byte[] data, Type type) {
        Object result = null;
        if (data == null) {
            return null;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
        try (GZIPInputStream gzipStream = new GZIPInputStream(inputStream)) {
            result = readObjectFromStream(gzipStream, type);
        } catch (Throwable throwable) {
            LogUtils.logError(CLASSNAME, "parseJsonBlob failed " + type, throwable);
        } finally {
            Objects.toString(type);
            // The compressed length is recorded whether or not parsing succeeded.
            HexUtils.recordSize(data.length);
            checkElapsedTime(uptimeMillis);
        }
        return (T) result;
    }


    /** Parses str as an object of cls; an empty string gives null. */
    public static <T> T parseDataObject(Class<T> cls, String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return parseObject(str, cls);
    }

    /**
     * The lock on the shared instance makes getAdapter calls from different threads run one at a
     * time. Because adapters come from gsonWithStrategy, mName-style fields map to name-style
     * keys.
     */
    public static <T> TypeAdapter<T> getTypeAdapter(Type type) {
        Gson gson = GsonHolder.gsonWithStrategy;
        synchronized (gson) {
            return (TypeAdapter<T>) gson.getAdapter(TypeToken.get(type));
        }
    }

    /**
     * Unlike readObject, this catches IO and runtime errors such as malformed JSON or a type
     * mismatch, logs them and returns null. The adapter lookup happens before the start time is
     * taken, so its cost is not measured.
     */
    public static <T> T parseObject(String str, Type type) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        TypeAdapter adapter = getTypeAdapter(type);
        long uptimeMillis = SystemClock.uptimeMillis();
        try {
            // The adapter reads only the first JSON value in str; any text after it is not
            // examined.
            return (T) adapter.read(new JsonReader(new StringReader(str)));
        } catch (IOException | RuntimeException exception) {
            LogUtils.logError(CLASSNAME, "parseObject failed " + type, exception);
            return null;
        } finally {
            Objects.toString(type);
            checkElapsedTime(uptimeMillis);
        }
    }

    public static <T> T fromJson(String str, Type type) {
        return parseObject(str, type);
    }

    public static <T> T fromJson(Class<T> cls, String str) {
        return parseObject(str, (Type) cls);
    }

    /**
     * Reads the whole stream as UTF-8 and closes it; IOException goes to the caller.
     */
    public static <T> T fromJson(InputStream inputStream, Class<T> cls) throws IOException {
        return readObjectFromStream(inputStream, cls);
    }

    /**
     * Invalid UTF-8 sequences are replaced rather than rejected when the bytes are decoded.
     */
    public static <T> T parseObjectFromBytes(byte[] bytes, Class<T> cls) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        return (T) parseObject(new String(bytes, StandardCharsets.UTF_8), (Type) cls);
    }

    /**
     * With gsonDefault, JSON keys must match the declared field names exactly, so a field mName
     * reads the key mName, not name. Empty input or a parse failure gives null.
     */
    public static Object parseDeviceInfo(String str) {
        if (!TextUtils.isEmpty(str)) {
            Class<DeviceInfo> cls = DeviceInfo.class;
            Gson gson = GsonHolder.gsonDefault;
            TypeAdapter adapter;
            synchronized (gson) {
                adapter = gson.getAdapter(TypeToken.get((Type) cls));
            }
            SystemClock.uptimeMillis();
            try {
                return adapter.read(new JsonReader(new StringReader(str)));
            } catch (IOException | RuntimeException exception) {
                LogUtils.logError(CLASSNAME, "fromGsonIgnoreNameMatch failed " + cls, exception);
                return null;
            } finally {
                Objects.toString(cls);
                SystemClock.uptimeMillis();
            }
        }
        return null;
    }

    /**
     * Neither closes reader nor catches errors: IO and runtime exceptions go to the caller after
     * the finally block has run the timing check.
     */
    public static <T> T readObject(Reader reader, Type type) throws IOException {
        TypeAdapter adapter = getTypeAdapter(type);
        long uptimeMillis = SystemClock.uptimeMillis();
        try {
            return (T) adapter.read(new JsonReader(reader));
        } finally {
            Objects.toString(type);
            checkElapsedTime(uptimeMillis);
        }
    }

    /**
     * Closing the InputStreamReader also closes inputStream, which in parseJsonBlob is the gzip
     * stream.
     */
    public static <T> T readObjectFromStream(InputStream inputStream, Type type) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            return (T) readObject(reader, type);
        }
    }

    /**
     * Null and byte arrays are returned unchanged, so a byte[] is never compressed twice. Other
     * objects are written as UTF-8 JSON into a gzip stream.
     */
    public static byte[] toJsonBlob(Object obj) {
        if (obj == null || obj instanceof byte[]) {
            return (byte[]) obj;
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Closing the gzip stream at the end of the try writes its trailer, so toByteArray after
        // the block holds complete gzip data.
        try (OutputStream gzipStream = new GZIPOutputStream(byteArrayOutputStream)) {
            writeJson(gzipStream, obj);
        } catch (Throwable throwable) {
            // The failure is logged and null is returned instead of the bytes written so far.
            LogUtils.logError(CLASSNAME, "toJsonBlob failed " + obj.getClass(), throwable);
            return null;
        } finally {
            obj.getClass().toString();
            // The compressed size is recorded on failure as well as on success.
            HexUtils.recordSize(byteArrayOutputStream.size());
            checkElapsedTime(uptimeMillis);
        }
        return byteArrayOutputStream.toByteArray();
    }

    /** The same JSON text as toJsonString. */
    public static String toJson(Object obj) {
        return toJsonString(obj);
    }

    /**
     * Null gives an empty string, and any CharSequence is returned as its text without JSON
     * quoting: the String abc comes back as abc, not "abc". Other objects go through the adapter
     * for their runtime class.
     */
    public static String toJsonString(Object obj) {
        String str = "";
        if (obj == null) {
            return str;
        }
        if (obj instanceof CharSequence) {
            return obj.toString();
        }
        TypeAdapter typeAdapter = getTypeAdapter(obj.getClass());
        long uptimeMillis = SystemClock.uptimeMillis();
        StringWriter stringWriter = new StringWriter();

        try {
            try {
                typeAdapter.write(new JsonWriter(stringWriter), obj);
            } catch (IOException exception) {
                // Wrapping the IOException lets the outer catch handle it like any other failure,
                // which returns an empty string.
                throw new JsonIOException(exception);
            }
            str = stringWriter.toString();
            obj.getClass().toString();
            checkElapsedTime(uptimeMillis);
            return str;
        } catch (Throwable throwable) {
            LogUtils.logError(CLASSNAME, "toJsonString failed " + obj.getClass(), throwable);
            obj.getClass().toString();
            checkElapsedTime(uptimeMillis);
            return "";
        }
    }

    /**
     * The adapter is chosen by obj's runtime class, so a null obj throws NullPointerException
     * before anything is written. Closing the writer also closes outputStream.
     */
    public static void writeJson(OutputStream outputStream, Object obj) throws IOException {
        TypeAdapter typeAdapter = getTypeAdapter(obj.getClass());
        long uptimeMillis = SystemClock.uptimeMillis();

        try (OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8)) {
            typeAdapter.write(new JsonWriter(writer), obj);
            // Flushing moves any characters still buffered in the writer down into outputStream.
            writer.flush();
        } finally {
            obj.getClass().toString();
            checkElapsedTime(uptimeMillis);
        }
    }
}
