/*
 * Shows text that collapses to four lines, with an indicator, when it runs longer. setText looks
 * up the child views on first use, sets the text and registers a global layout listener once.
 * After the next layout, updateExpandState reads the line count. If it is above four, it clamps
 * the text, shows the indicator and wires its click handler; otherwise it hides the indicator.
 */
package com.oplus.melody.ui.component.hearingenhance.widget;

import app.guide.GlobalLayoutListener;
import app.ui.click.ViewClickDispatcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oplus.melody.R;

public class ExpandedTextView extends LinearLayout {
    public TextView contentView;
    public boolean expanded = false;
    public ImageView indicatorView;
    /**
     * This stays true until the first layout check. After that, updateExpandState returns at once,
     * so later layouts never clamp the text again.
     */
    public boolean pendingMeasure = true;
    public int lineCount = 0;
    public final RotateAnimation expandAnimation;
    public final RotateAnimation collapseAnimation;

    public ExpandedTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Both animations turn half a circle about the view's own center (relative type 1, pivot
        // 0.5) in 300 ms, and fillAfter keeps the final angle.
        RotateAnimation expand = new RotateAnimation(0.0f, 180.0f, 1, 0.5f, 1, 0.5f);
        this.expandAnimation = expand;
        expand.setDuration(300);
        expand.setFillAfter(true);
        RotateAnimation collapse = new RotateAnimation(180.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        this.collapseAnimation = collapse;
        collapse.setDuration(300);
        collapse.setFillAfter(true);
    }

    public static void updateExpandState(ExpandedTextView expandedTextView) {
        if (!expandedTextView.pendingMeasure) {
            return;
        }
        expandedTextView.pendingMeasure = false;
        // The line count is known only after the text has been laid out, which is why this runs
        // from a layout listener rather than from setText.
        int lineCount = expandedTextView.contentView.getLineCount();
        expandedTextView.lineCount = lineCount;
        if (lineCount > 4) {
            // Six lines, for example, show as four, with the indicator visible and expanded false.
            // Three lines keep the full text, with the indicator hidden and expanded true.
            expandedTextView.contentView.setMaxLines(4);
            expandedTextView.contentView.measure(0, 0);
            expandedTextView.indicatorView.setVisibility(View.VISIBLE);
            expandedTextView.indicatorView.setOnClickListener(expandedTextView.getIndicatorOnClickListener());
            expandedTextView.expanded = false;
        } else {
            expandedTextView.indicatorView.setVisibility(View.GONE);
            expandedTextView.expanded = true;
        }
    }

    public void setText(CharSequence charSequence) {
        // The children are looked up lazily, so setText and setTextGravity work in either order,
        // but only once the layout holding these ids has been inflated.
        if (contentView == null) {
            contentView = (TextView) findViewById(R.id.tv_content);
            indicatorView = (ImageView) findViewById(R.id.iv_indicator);
        }

        // Null or empty text is ignored, and the previous text stays.
        if (!TextUtils.isEmpty(charSequence)) {
            contentView.setText(charSequence);
        }

        // The listener is registered at most once per view, however often setText is called.
        if (layoutListener == null) {
            layoutListener = new GlobalLayoutListener(1, () -> {
                updateExpandState(this);
                return null;
            });

            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setTextGravity(int gravity) {
        if (contentView == null) {
            contentView = (TextView) findViewById(R.id.tv_content);
            indicatorView = (ImageView) findViewById(R.id.iv_indicator);
        }

        contentView.setGravity(gravity);
    }

    public ViewClickDispatcher indicatorClickListener;
    public GlobalLayoutListener layoutListener;

    private View.OnClickListener getIndicatorOnClickListener() {
        if (indicatorClickListener == null) {
            indicatorClickListener = new ViewClickDispatcher(25, this);
        }
        return indicatorClickListener;
    }
}
