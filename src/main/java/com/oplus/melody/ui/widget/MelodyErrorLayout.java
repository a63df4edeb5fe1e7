package com.oplus.melody.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oplus.melody.R;

/**
 * Area a screen shows in place of its content when loading fails: a progress indicator while
 * loading, a message when there is nothing to show, and a message with a retry button on failure.
 */
public class MelodyErrorLayout extends FrameLayout {
    private ProgressBar mProgress;
    private TextView mMessage;
    private Button mRetryButton;

    public MelodyErrorLayout(Context context) {
        super(context);
    }

    public MelodyErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The state views are built on first use, after any children the layout file gives. */
    private void ensureViews() {
        if (mProgress != null) {
            return;
        }
        Context context = getContext();
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        mProgress = new ProgressBar(context);
        mMessage = new TextView(context);
        mMessage.setGravity(Gravity.CENTER);
        mRetryButton = new Button(context);
        mRetryButton.setText(R.string.melody_ui_retry);
        column.addView(mProgress);
        column.addView(mMessage);
        column.addView(mRetryButton);
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private void show(boolean loading, int messageResId, boolean retry) {
        ensureViews();
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mMessage.setVisibility(messageResId != 0 ? View.VISIBLE : View.GONE);
        if (messageResId != 0) {
            mMessage.setText(messageResId);
        }
        mRetryButton.setVisibility(retry ? View.VISIBLE : View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        show(true, 0, false);
    }

    public void showEmpty() {
        show(false, R.string.melody_ui_error_layout_empty, false);
    }

    /** Shows the failure message; the retry button runs the action. */
    public void showRetry(Runnable action) {
        setRetryListener(action == null ? null : v -> action.run());
    }

    /** Shows the failure message with a retry button that calls the listener. */
    public void setRetryListener(View.OnClickListener listener) {
        show(false, R.string.melody_ui_load_popup_fail, listener != null);
        mRetryButton.setOnClickListener(listener);
    }
}
