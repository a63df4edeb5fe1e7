/*
 * Combines a background image, a foreground image button and a RoundProgressBar into one control.
 * The button is disabled and dimmed while progress runs. It is re-enabled when progress reaches
 * the bar's maximum, or when onStop passes true.
 */
package com.oplus.melody.diagnosis.manual.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RoundProgressButton
extends RelativeLayout {
    private static final float ALPHA = 0.5f;
    private static final float ALPHA_STATE = 1.0f;
    public static final int MAX_PROGRESS = 100;
    private final ImageView mBg;
    private final ImageView mButton;
    private final RoundProgressBar mProgressBar;

    public RoundProgressButton(Context context) {
        this(context, null);
    }

    public RoundProgressButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(2131493144, this, true);
        this.mProgressBar = (RoundProgressBar)this.findViewById(2131297476);
        this.mButton = (ImageView)this.findViewById(2131297477);
        this.mBg = (ImageView)this.findViewById(2131296911);
    }

    /**
     * Enabled state and alpha always change together: full opacity when enabled, 0.5 when
     * disabled.
     */
    private void upDateViewState(boolean enabled) {
        this.mButton.setEnabled(enabled);
        if (enabled) {
            this.mButton.setAlpha(1.0f);
        } else {
            this.mButton.setAlpha(0.5f);
        }
    }

    public void onStart() {
        this.upDateViewState(false);
    }

    /**
     * Resets the arc to empty. The caller's flag decides whether the button can be pressed again.
     */
    public void onStop(boolean enabled) {
        this.upDateViewState(enabled);
        this.mProgressBar.updateProgress(0);
    }

    public void onUpdateProgress(int progress) {
        // Progress exactly equal to the maximum counts as completion: the button is re-enabled and
        // the arc is drawn empty rather than full. Any other value disables a still-enabled button
        // and draws normally. For example, maximum 100 with progress 40 draws 144 degrees.
        if (progress == this.mProgressBar.getMaxProgress()) {
            this.upDateViewState(true);
            progress = 0;
        } else if (this.mButton.isEnabled()) {
            this.upDateViewState(false);
        }
        this.mProgressBar.updateProgress(progress);
    }

    public void setBgImage(int resId) {
        ImageView imageView = this.mBg;
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    public void setDescription(String description) {
        this.mButton.setContentDescription((CharSequence)description);
    }

    public void setImage(int resId) {
        this.mButton.setImageResource(resId);
    }

    public void setMaxProgress(int maxProgress) {
        this.mProgressBar.setMaxProgress(maxProgress);
    }
}
