/*
 * Keeps the application and a context in two public static fields for code that has no context of
 * its own. The fields are plain statics with no locking: they hold whatever was last assigned, and
 * null before that. The toast helpers build a short toast and show it at once. The empty and safe
 * helpers treat null as empty and give back an empty value, so callers can use the result without
 * a null check.
 */
package com.oplus.melody.common.util;

import android.app.Application;
import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the application and its context for code that has no Context of its own, with small
 * helpers for toasts and empty checks. ApplicationContextHolder, AppContextHolder and ToastUtils
 * are the same holder.
 */
public class AppContext {
    /**
     * Statics belong to AppContext, so the alias subclasses read and write these very fields.
     */
    public static Application application;
    public static Context context;

    /**
     * Protected so that the alias classes can extend it.
     */
    protected AppContext() {
    }

    public static void showToast(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        showToast(context, resId);
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty, so isEmpty(null) is true.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isListEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static String safeString(String text) {
        // Null and "" both give ""; any other string, even one made only of spaces, comes back as
        // it is.
        return TextUtils.isEmpty(text) ? "" : text;
    }

    public static <T> List<T> safeList(List<T> list) {
        // Null gives the shared immutable empty list, which throws on add; a non-null list comes
        // back itself and is not copied.
        return list == null ? Collections.emptyList() : list;
    }

    public static <K, V> Map<K, V> copyMap(Map<K, V> map) {
        // Always returns a new mutable HashMap, so changes to the result never reach the argument.
        return map == null ? new HashMap<>() : new HashMap<>(map);
    }

    public static <T extends Parcelable> ArrayList<T> toParcelableList(Collection<T> items) {
        // A new ArrayList in the collection's iteration order; null gives an empty list.
        return items == null ? new ArrayList<>() : new ArrayList<>(items);
    }
}
