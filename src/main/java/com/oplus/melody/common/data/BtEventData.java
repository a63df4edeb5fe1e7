package com.oplus.melody.common.data;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the data objects that the app passes between its parts and processes. Copies and
 * hashes go through their JSON form, so they depend on the field values only.
 * BaseDTO, BaseInfo, BaseBean, BaseDataObject, DataCopier and DataUtils are this class under other
 * names.
 */
public abstract class BtEventData {
    private static final Gson GSON = new Gson();

    /** A deep copy of obj as cls, made through JSON; null for a null obj. */
    public static <T> T copyOf(Object obj, Class<T> cls) {
        if (obj == null) {
            return null;
        }
        return GSON.fromJson(GSON.toJson(obj), cls);
    }

    /** A hash of the JSON form of obj, equal in every process for equal values; 0 for null. */
    public static int hashCodeOf(Object obj) {
        if (obj == null) {
            return 0;
        }
        return GSON.toJson(obj).hashCode();
    }

    /** The elements of list that are instances of cls. */
    public static <T> List<T> filterByType(List<?> list, Class<T> cls) {
        List<T> result = new ArrayList<>();
        if (list == null || cls == null) {
            return result;
        }
        for (Object item : list) {
            if (cls.isInstance(item)) {
                result.add(cls.cast(item));
            }
        }
        return result;
    }

    /** Field name to hashCodeOf(field value), for every instance field of this object's class. */
    public Map<String, Integer> getFieldHashCodes() {
        Map<String, Integer> result = new HashMap<>();
        for (Class<?> cls = getClass(); cls != null && cls != BtEventData.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || result.containsKey(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    result.put(field.getName(), hashCodeOf(field.get(this)));
                } catch (ReflectiveOperationException | RuntimeException e) {
                    result.put(field.getName(), 0);
                }
            }
        }
        return result;
    }
}
