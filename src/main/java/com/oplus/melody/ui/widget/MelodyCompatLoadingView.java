package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.progressbar.g_2;

/**
 * Only the layout-inflation constructor exists; all behavior comes from g_2.
 */
public class MelodyCompatLoadingView extends g_2 {

    public MelodyCompatLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
