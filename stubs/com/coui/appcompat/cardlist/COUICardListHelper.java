// Stand-in for the COUI helper COUICardListHelper (COUI UI library, not served): rounds list items by their place in a card group.
package com.coui.appcompat.cardlist;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import java.util.Map;
import java.util.WeakHashMap;

public final class COUICardListHelper {
    public static final int NONE = 0;
    public static final int HEAD = 1;
    public static final int MIDDLE = 2;
    public static final int TAIL = 3;
    public static final int FULL = 4;

    /** Told when the configuration (night mode, size) of the view's context changes. */
    public interface OnConfigurationChangeListener {
        void onConfigurationChanged(Configuration newConfig);
    }

    private static final Map<View, ComponentCallbacks> sConfigCallbacks = new WeakHashMap<>();

    private COUICardListHelper() {
    }

    /** Forwards the configuration changes of the view's context to {@code listener}; one listener a view. */
    public static void setConfigurationChangeListener(View view, final OnConfigurationChangeListener listener) {
        if (view == null) {
            return;
        }
        ComponentCallbacks old = sConfigCallbacks.remove(view);
        if (old != null) {
            view.getContext().unregisterComponentCallbacks(old);
        }
        if (listener == null) {
            return;
        }
        ComponentCallbacks callbacks = new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                listener.onConfigurationChanged(newConfig);
            }

            @Override
            public void onLowMemory() {
            }
        };
        sConfigCallbacks.put(view, callbacks);
        view.getContext().registerComponentCallbacks(callbacks);
    }

    /** Place of item {@code index} in a group of {@code count} items. */
    public static int getPositionInGroup(int count, int index) {
        if (count <= 0 || index < 0 || index >= count) {
            return NONE;
        }
        if (count == 1) {
            return FULL;
        }
        if (index == 0) {
            return HEAD;
        }
        return index == count - 1 ? TAIL : MIDDLE;
    }

    /** Place of the preference among the visible preferences of its parent group. */
    public static int getPositionInGroup(Preference preference) {
        PreferenceGroup parent = preference.getParent();
        if (parent == null) {
            return NONE;
        }
        int count = 0;
        int index = -1;
        for (int i = 0; i < parent.getPreferenceCount(); i++) {
            Preference child = parent.getPreference(i);
            if (!child.isVisible()) {
                continue;
            }
            if (child == preference) {
                index = count;
            }
            count++;
        }
        return getPositionInGroup(count, index);
    }

    /** Clips the view to a card outline whose rounded corners follow {@code position}. */
    public static void setItemCardBackground(View view, int position) {
        if (view == null) {
            return;
        }
        final float radius = 12f * view.getResources().getDisplayMetrics().density;
        final boolean roundTop = position == HEAD || position == FULL;
        final boolean roundBottom = position == TAIL || position == FULL;
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                int top = roundTop ? 0 : -Math.round(radius);
                int bottom = roundBottom ? v.getHeight() : v.getHeight() + Math.round(radius);
                outline.setRoundRect(0, top, v.getWidth(), bottom, (roundTop || roundBottom) ? radius : 0f);
            }
        });
        view.setClipToOutline(position != NONE);
        view.invalidateOutline();
    }
}
