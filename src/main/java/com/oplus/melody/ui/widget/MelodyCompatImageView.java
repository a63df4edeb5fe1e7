package com.oplus.melody.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;
import java.util.List;

import app.qualifier.AcLog;

/**
 * The app's image view, named by layouts and used as a plain image view by the check screens.
 */
public class MelodyCompatImageView extends AppCompatImageView {
    public static final int DEFAULT_INDEX = 0;

    /** Glide target that shows loaded images in this view. */
    public final DrawableImageViewTarget loadTarget = new DrawableImageViewTarget(this);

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
     * Shows the image at DEFAULT_INDEX of urls in the target's view; with no usable URL the
     * pending load is cleared and the view emptied.
     */
    public static void applyImageUrls(DrawableImageViewTarget target, List<String> urls) {
        ImageView view = target.getView();
        String url = (urls == null || urls.size() <= DEFAULT_INDEX) ? null : urls.get(DEFAULT_INDEX);
        if (TextUtils.isEmpty(url)) {
            Glide.with(view).clear(target);
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(url).into(target);
    }
}
