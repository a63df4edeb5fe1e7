/*
 * Reads resources from an unpacked config directory and applies them to views. parseConfig loads
 * config.json and records the directory's absolute path as the root path; loadStrings later uses
 * that root to read a default string table and a localized one, and resolveStringRef looks up
 * "@string/" references in the merged table. getColor chooses between a day and a night color
 * string. resizeView places a view inside its parent from edge values that toPixel turns into
 * pixels from %, dp, sp or plain numbers.
 */
package app.ai.helpers;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import app.async.ErrorFactory;
import app.settings.resource.MelodyFeatureBase;
import app.theme.ThemeUtils;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ZipConfigUtils {
    public static final ConcurrentHashMap resourceCache = new ConcurrentHashMap();

    @SuppressWarnings("unchecked")
    public static androidx.collection.ArrayMap<String, String> loadStrings(MelodyFeatureBase config) {
        String stringsFile = config.getStringsFile();
        if (TextUtils.isEmpty(stringsFile)) {
            // Default pattern; "{LANG}" marks where a language suffix goes.
            stringsFile = "res/values{LANG}/strings.json";
        }
        // With the placeholder removed, the default table is read, e.g. "res/values/strings.json".
        androidx.collection.ArrayMap strings = loadJsonMap(stringsFile.replace("{LANG}", ""), config.getRootPath());
        String language = AppContext.context.getString(2131821364);
        // A language of "fr" gives "res/values-fr/strings.json"; an empty language skips the
        // localized table.
        String languagePath = TextUtils.isEmpty(language) ? null : stringsFile.replace("{LANG}", "-" + language);
        // Localized strings override the default ones
        if (languagePath != null) {
            androidx.collection.ArrayMap localized = loadJsonMap(languagePath, config.getRootPath());
            // Localized entries overwrite default ones with the same key, and keys missing from
            // the localized table keep their default text.
            strings.putAll((Map) localized);
        }
        return strings;
    }

    public static androidx.collection.ArrayMap loadJsonMap(String path, String rootDir) {
        androidx.collection.ArrayMap result = new androidx.collection.ArrayMap<>();
        Map<String, Object> map = FileUtils.readJson(new File(rootDir, path), Map.class);
        // If readJson returns null, an empty map is returned.
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue().toString();
                // Empty values are dropped, so an empty localized entry never hides a default one
                // in loadStrings.
                if (!value.isEmpty()) {
                    result.put(key, value);
                }
            }
        }
        return result;
    }

    public static String resolveStringRef(String ref, Map<String, String> strings) {
        // A null ref or one without the prefix is returned as is; "@string/title" maps to the
        // entry under "title", or to "" when the table has none.
        if (ref == null || !ref.startsWith("@string/")) {
            return ref;
        }
        return (String) strings.getOrDefault(ref.substring("@string/".length()), "");
    }

    public static Integer getColor(Context context, String path, String darkPath) {
        String colorPath = path;
        // The dark value wins only when it is non-null and night mode is on; an empty dark value
        // then yields null with no fallback to the day value.
        if (darkPath != null && ThemeUtils.isNightMode(context)) {
            colorPath = darkPath;
        }
        if (TextUtils.isEmpty(colorPath)) {
            return null;
        }
        try {
            // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; any parse failure is
            // logged and gives null.
            return Integer.valueOf(Color.parseColor(colorPath));
        } catch (Exception e) {
            LogUtil2.warn("ZipConfigUtils", "资源格式错误：getColor " + colorPath, (Throwable) null);
            return null;
        }
    }

    public static void resizeView(MelodyResourceDO resource, View view, View parent) {
        // The view's layout params must be MarginLayoutParams, and the parent should already be
        // laid out, because percentages are taken from its current width and height.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean changed = false;
        int left = 0;
        if (resource.getLeft() != null) {
            left = toPixel(view.getContext(), parent.getWidth(), resource.getLeft());
            if (params.leftMargin != left) {
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("ZipConfigUtils", "resizeView left=" + left + " view=" + view);
                }
                params.leftMargin = left;
                changed = true;
            }
        }
        int top = 0;
        if (resource.getTop() != null) {
            top = toPixel(view.getContext(), parent.getHeight(), resource.getTop());
            if (params.topMargin != top) {
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("ZipConfigUtils", "resizeView top=" + top + " view=" + view);
                }
                params.topMargin = top;
                changed = true;
            }
        }
        if (resource.getRight() != null) {
            int right = toPixel(view.getContext(), parent.getWidth(), resource.getRight());
            // With a left edge given, the right edge defines the width
            if (resource.getLeft() != null) {
                // With both edges given, the right value is a position from the parent's left, not
                // a margin: in a parent 1000 px wide, left "10%" is 100 and right "60%" is 600, so
                // the width is 500.
                int w = right - left;
                if (params.width != w) {
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.debug("ZipConfigUtils", "resizeView width=" + w + " view=" + view);
                    }
                    params.width = w;
                    changed = true;
                }
            } else if (params.rightMargin != right) {
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("ZipConfigUtils", "resizeView right=" + right + " view=" + view);
                }
                params.rightMargin = right;
                changed = true;
            }
        }
        if (resource.getBottom() != null) {
            int bottom = toPixel(view.getContext(), parent.getHeight(), resource.getBottom());
            // With a top edge given, the bottom edge defines the height
            if (resource.getTop() != null) {
                // With both edges given, height is bottom minus top, measured like the width case.
                int h = bottom - top;
                if (params.height != h) {
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.debug("ZipConfigUtils", "resizeView height=" + h + " view=" + view);
                    }
                    params.height = h;
                    changed = true;
                }
            } else if (params.bottomMargin != bottom) {
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("ZipConfigUtils", "resizeView bottom=" + bottom + " view=" + view);
                }
                params.bottomMargin = bottom;
                changed = true;
            }
        }
        // Layout params are reapplied only when something changed, so an unchanged view does not
        // request a new layout.
        if (changed) {
            view.setLayoutParams(params);
        }
    }

    public static int toPixel(Context context, int parentPx, String text) {
        if (text == null) {
            return 0;
        }
        // Split the trailing unit (%, dp, dip, sp) from the number
        int i = text.length();
        while (i > 0 && !Character.isDigit(text.charAt(i - 1))) {
            i--;
        }
        float number = 0.0f;
        try {
            // Text with no digits, such as "dp", leaves an empty number, which fails to parse and
            // gives 0.
            number = Float.parseFloat(text.substring(0, i));
        } catch (Exception e) {
            LogUtil2.warn("ZipConfigUtils", "资源格式错误：toPixel " + text, (Throwable) null);
            return 0;
        }
        String unit = text.substring(i);
        if ("%".equals(unit)) {
            // A percentage of the given parent size, rounded, e.g. "50%" of 1080 gives 540.
            return Math.round((((float) parentPx) * number) / 100.0f);
        }
        if ("dp".equalsIgnoreCase(unit) || "dip".equalsIgnoreCase(unit)) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP and 2 below is COMPLEX_UNIT_SP; the cast cuts
            // off the fraction rather than rounding it.
            return (int) TypedValue.applyDimension(1, number, context.getResources().getDisplayMetrics());
        }
        if ("sp".equalsIgnoreCase(unit)) {
            return (int) TypedValue.applyDimension(2, number, context.getResources().getDisplayMetrics());
        }
        // No unit, or an unknown one such as "px", is taken as plain pixels and rounded.
        return Math.round(number);
    }

    public static <T extends MelodyFeatureBase> T parseConfig(File zipFileDir, Class<T> targetClass) {
        T config = FileUtils.readJson(new File(zipFileDir, "config.json"), targetClass);
        if (config != null) {
            config.setRootPath(zipFileDir.getAbsolutePath());
            return config;
        }
        // A null parse result ends in a thrown error rather than a null return, so callers always
        // get a config with its root path set.
        throw ErrorFactory.create(0, "parseConfig failed " + zipFileDir);
    }
}
