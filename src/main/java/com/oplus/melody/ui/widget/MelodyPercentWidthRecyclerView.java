/*
 * Adds nothing to RecyclerView: both constructors pass straight to it, so layouts and code use it
 * like a plain RecyclerView.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list view of the hearing enhancement screen.
 */
public class MelodyPercentWidthRecyclerView extends RecyclerView {

    public MelodyPercentWidthRecyclerView(Context context) {
        super(context);
    }

    public MelodyPercentWidthRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
