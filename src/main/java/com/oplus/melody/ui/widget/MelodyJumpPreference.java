/*
 * Builds its children in code: a vertical column of title and summary, weighted to take the width
 * the arrow leaves, then the arrow image. Each setter changes one child view directly.
 */
package com.oplus.melody.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row for plain layouts that opens another page: title and summary, and an arrow when
 * setShowNext(true).
 */
public class MelodyJumpPreference extends LinearLayout {
    private final TextView mTitleView;
    private final TextView mSummaryView;
    private final ImageView mNextView;
    private int mBackgroundType;

    public MelodyJumpPreference(Context context) {
        this(context, null);
    }

    public MelodyJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitleView = new TextView(context);
        mSummaryView = new TextView(context);
        // The summary line starts hidden and shows only once setSummary gets non-empty text.
        mSummaryView.setVisibility(GONE);
        texts.addView(mTitleView);
        texts.addView(mSummaryView);
        // Width 0 with weight 1 gives the text column all the width left after the arrow, so long
        // titles wrap instead of pushing the arrow out.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mNextView = new ImageView(context);
        mNextView.setImageResource(android.R.drawable.ic_media_play);
        mNextView.setVisibility(GONE);
        addView(mNextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    /**
     * Returns what the summary view holds even while it is hidden, which is empty text after
     * setSummary with null or empty text.
     */
    public CharSequence getSummary() {
        return mSummaryView.getText();
    }

    /** An empty summary hides the summary line. */
    public void setSummary(CharSequence summary) {
        mSummaryView.setText(summary);
        mSummaryView.setVisibility(TextUtils.isEmpty(summary) ? GONE : VISIBLE);
    }

    public void setShowNext(boolean show) {
        mNextView.setVisibility(show ? VISIBLE : GONE);
    }

    /** Where the row sits in its card group (0 for a row on its own). */
    public void setBackgroundType(int type) {
        mBackgroundType = type;
    }
}
