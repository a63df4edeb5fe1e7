package com.oplus.melody.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Window;
import android.widget.TextView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import fontscale.FontScaleUtils;

/**
 * Colours and styles of the status and navigation bars, and the screen and bar sizes.
 */
public final class StatusBarUtils {
    /** Settings.Secure value of "navigation_mode" for gesture navigation. */
    private static final int NAVIGATION_MODE_GESTURE = 2;

    /** Whether the screen resolution switch is supported; null until a screen has checked it. */
    public static Boolean sSupportResolutionSwitch;

    private StatusBarUtils() {
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * transparent lets the content draw under a see-through status bar; darkIcons draws the bar's
     * icons dark, except in night mode, where they stay light.
     */
    public static void setStatusBarStyle(Activity activity, boolean transparent, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (transparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        boolean night = (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setAppearanceLightStatusBars(darkIcons && !night);
    }

    public static int getScreenWidth(Activity activity) {
        return screenBounds(activity).width();
    }

    public static int getScreenHeight(Activity activity) {
        return screenBounds(activity).height();
    }

    private static Rect screenBounds(Activity activity) {
        if (activity == null) {
            return new Rect();
        }
        return activity.getWindowManager().getCurrentWindowMetrics().getBounds();
    }

    /** The height of the status bar in pixels; 0 when the system does not tell it. */
    /** The panel height that fits the activity: the panel's own maximum, cut to the screen height. */
    public static int getPanelMaxHeight(int panelMaxHeight, Activity activity) {
        return Math.min(panelMaxHeight, getScreenHeight(activity));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** px in density-independent pixels, rounded. */
    public static int toDp(int px, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(px / density);
    }

    /** True when the phone uses gesture navigation instead of navigation buttons. */
    public static boolean isNavigationGesture() {
        return Settings.Secure.getInt(AppContext.context.getContentResolver(), "navigation_mode", 0)
                == NAVIGATION_MODE_GESTURE;
    }

    /** True when content must leave room at the bottom for the navigation buttons. */
    public static boolean needsNavigationBarPadding() {
        return !isNavigationGesture();
    }

    /**
     * The base context of a screen on a special display: the device's stable density and the
     * standard font size, whatever the display reports.
     */
    public static Context createSpecialDisplayContext(Context base) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.densityDpi = DisplayMetrics.DENSITY_DEVICE_STABLE;
        configuration.fontScale = 1.0f;
        return base.createConfigurationContext(configuration);
    }

    /** The base context of a screen on any other display: the display's own configuration. */
    public static Context createDefaultContext(Context base) {
        return base;
    }

    /**
     * Lets a text view follow the system font scale only up to font level 4 (1.45 times), so long
     * texts over a fixed-size area stay readable. Null arguments are ignored.
     */
    public static void adaptTextView(Activity activity, TextView textView) {
        if (activity == null || textView == null) {
            return;
        }
        float fontScale = activity.getResources().getConfiguration().fontScale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontScaleUtils.getSuitableFontSize(textView.getTextSize(), fontScale, 4));
    }
}
