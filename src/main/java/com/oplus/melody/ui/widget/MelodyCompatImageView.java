package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;

import app.qualifier.AcLog;

/**
 * The app's image view, named by layouts and used as a plain image view by the check screens.
 */
public class MelodyCompatImageView extends AppCompatImageView {
    public static final int DEFAULT_INDEX = 0;

    /** The view that shows the images handed to {@link #applyImageUrls}: this view itself. */
    public final MelodyCompatImageView loadTarget = this;

    public MelodyCompatImageView(Context context) {
        super(context);
    }

    public MelodyCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the image of a resource zip entry (resource resolved against rootPath). The default
     * drawable shows while it loads, and alone when the entry's file is missing or fails to load.
     * skipMemoryCache loads the file afresh instead of from Glide's memory cache.
     */
    public void loadResource(MelodyResourceDO resource, String rootPath, int defaultRes, boolean skipMemoryCache) {
        File file = AcLog.resolveImageFile(getContext(), resource, rootPath);
        if (file == null) {
            setImageResource(defaultRes);
            return;
        }
        Glide.with(this).load(file).placeholder(defaultRes).error(defaultRes)
                .skipMemoryCache(skipMemoryCache).into(this);
    }

    /**
     * Shows the first non-empty image url of the list on the view; with none, the view is
     * cleared.
     */
    public static void applyImageUrls(MelodyCompatImageView view, java.util.List<String> urls) {
        String url = null;
        if (urls != null) {
            for (String candidate : urls) {
                if (candidate != null && !candidate.isEmpty()) {
                    url = candidate;
                    break;
                }
            }
        }
        if (url == null) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(url).into(view);
    }
}
