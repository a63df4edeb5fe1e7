package com.oplus.melody.ui.component.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyCompatImageView;

import java.io.File;

import app.qualifier.AcLog;

/**
 * The earphone picture of the ear control page, loaded from the product's control resource.
 */
public class EarAnimationView extends MelodyCompatImageView {
    public EarAnimationView(Context context) {
        super(context);
    }

    public EarAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the resource's image (resolved against rootPath); nothing when it is missing. */
    public void loadResource(MelodyResourceDO resource, String rootPath) {
        loadResource(resource, rootPath, 0, false);
    }

    /**
     * Like loadResource, but the load is bound to owner's lifecycle (the page's root view), so it
     * stops when the page goes away; without an owner it is bound to this view.
     */
    public void loadResourceWithView(MelodyResourceDO resource, String rootPath, View owner) {
        File file = AcLog.resolveImageFile(getContext(), resource, rootPath);
        if (file == null) {
            setImageDrawable(null);
            return;
        }
        Glide.with(owner != null ? owner : this).load(file).into(this);
    }
}
