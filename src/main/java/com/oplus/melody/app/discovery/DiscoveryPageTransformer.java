package com.oplus.melody.app.discovery;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.viewpager2.widget.ViewPager2;

import com.oplus.melody.common.util.LogUtil2;

/**
 * Pages of the discovery popup's pager: the page beside the current one is drawn smaller and
 * fainter, so the current earphone stands out. Also holds the small helpers screens share for
 * their view model provider and their address logs.
 */
public class DiscoveryPageTransformer implements ViewPager2.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position is 0 for the current page, -1 / 1 for its neighbours.
        float offset = Math.min(Math.abs(position), 1.0f);
        float scale = 1.0f - (1.0f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1.0f - (1.0f - MIN_ALPHA) * offset);
    }

    /**
     * The provider of a screen's view models, from its store, factory and creation extras. value
     * must not be null; name says which argument it is in the error.
     */
    public static ViewModelProvider createPresenter(Object value, String name, ViewModelStore store,
                                                    ViewModelProvider.Factory factory, CreationExtras extras) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
        return new ViewModelProvider(store, factory, extras);
    }

    /** Logs prefix and value under tag, only when debug logging is on. */
    public static void debugLog(String prefix, Object value, String tag) {
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug(tag, prefix + value);
        }
    }

    /** Logs prefix and the masked address under tag. */
    public static void logMessage(String prefix, String address, String tag) {
        LogUtil2.info(tag, prefix + LogUtil2.maskAddress(address));
    }
}
