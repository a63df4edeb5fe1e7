package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.progressbar.COUILoadingView;

/**
 * Only the layout-inflation constructor exists; all behavior comes from COUILoadingView.
 */
public class MelodyCompatLoadingView extends COUILoadingView {

    public MelodyCompatLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
