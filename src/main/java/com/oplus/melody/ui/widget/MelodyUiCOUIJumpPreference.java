package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.preference.COUIJumpPreference;

/**
 * Jump preference whose jump arrow can be hidden, for rows that act in place.
 */
public class MelodyUiCOUIJumpPreference extends COUIJumpPreference {
    private boolean mJumpViewHidden;

    public MelodyUiCOUIJumpPreference(Context context) {
        super(context);
    }

    public MelodyUiCOUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideJumpView(boolean hide) {
        if (mJumpViewHidden != hide) {
            mJumpViewHidden = hide;
            notifyChanged();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View jumpView = holder.findViewById(android.R.id.widget_frame);
        if (jumpView != null) {
            jumpView.setVisibility(mJumpViewHidden ? View.GONE : View.VISIBLE);
        }
    }
}
