/*
 * Converts collection and profile values to and from JSON text so Room can keep each one in a
 * single TEXT column, using one shared Gson. Each pair is symmetric: a value written by a from
 * method reads back through the matching to method. Null maps to null both ways, so an unset
 * column stays SQL NULL.
 */
package com.oplus.melody.model.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;

import java.util.List;
import java.util.Map;

/** Stores a list of strings, a map of strings, or a hearing enhancement profile, in one column as JSON. */
public final class MelodyTypeConverters {
    private static final Gson GSON = new Gson();

    private MelodyTypeConverters() {
    }

    @TypeConverter
    public static List<String> toStringList(String value) {
        if (value == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps List<String> past erasure, so Gson builds a list
        // of strings; for example the text ["a","b"] reads back as a two-element list.
        return GSON.fromJson(value, new TypeToken<List<String>>() { }.getType());
    }

    public static List<String> stringToList(String value) {
        return toStringList(value);
    }

    @TypeConverter
    public static String fromStringList(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }

    @TypeConverter
    public static HearingEnhanceDataDTO toHearingEnhanceData(String value) {
        return value == null ? null : GSON.fromJson(value, HearingEnhanceDataDTO.class);
    }

    @TypeConverter
    public static String fromHearingEnhanceData(HearingEnhanceDataDTO data) {
        return data == null ? null : GSON.toJson(data);
    }

    @TypeConverter
    public static Map<String, String> toStringMap(String value) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(value, new TypeToken<Map<String, String>>() { }.getType());
    }

    @TypeConverter
    public static String fromStringMap(Map<String, String> map) {
        return map == null ? null : GSON.toJson(map);
    }
}
