package com.oplus.melody.model.db;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Stores a list of strings in one column as a JSON array. */
public final class MelodyTypeConverters {
    private static final Gson GSON = new Gson();

    private MelodyTypeConverters() {
    }

    @TypeConverter
    public static List<String> toStringList(String value) {
        if (value == null) {
            return null;
        }
        return GSON.fromJson(value, new TypeToken<List<String>>() { }.getType());
    }

    public static List<String> stringToList(String value) {
        return toStringList(value);
    }

    @TypeConverter
    public static String fromStringList(List<String> list) {
        return list == null ? null : GSON.toJson(list);
    }
}
