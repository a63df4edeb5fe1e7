// Stand-in for the COUI widget COUIDefaultTopTips (COUI UI library, not served): a tip bar with an icon, a text, buttons and a close icon.
package com.coui.appcompat.tips.def;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class COUIDefaultTopTips extends LinearLayout {
    private final ImageView startIcon;
    private final TextView tipsText;
    private final TextView negativeButton;
    private final TextView positiveButton;
    private final ImageView closeIcon;

    public COUIDefaultTopTips(Context context) {
        this(context, null);
    }

    public COUIDefaultTopTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        startIcon = new ImageView(context);
        tipsText = new TextView(context);
        negativeButton = new TextView(context);
        positiveButton = new TextView(context);
        closeIcon = new ImageView(context);
        addView(startIcon);
        addView(tipsText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(negativeButton);
        addView(positiveButton);
        addView(closeIcon);
        startIcon.setVisibility(GONE);
        negativeButton.setVisibility(GONE);
        positiveButton.setVisibility(GONE);
        closeIcon.setVisibility(GONE);
    }

    public void setTipsText(CharSequence text) {
        tipsText.setText(text);
    }

    public void setTipsTextColor(int color) {
        tipsText.setTextColor(color);
    }

    public void setStartIcon(Drawable drawable) {
        startIcon.setImageDrawable(drawable);
        startIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    /** Shows a positive button with {@code text}; null hides it. */
    public void setPositiveButton(CharSequence text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /** Shows a negative button with {@code text}; null hides it. */
    public void setNegativeButton(CharSequence text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setCloseDrawable(Drawable drawable) {
        closeIcon.setImageDrawable(drawable);
        closeIcon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setCloseBtnListener(View.OnClickListener listener) {
        closeIcon.setOnClickListener(listener);
    }
}
