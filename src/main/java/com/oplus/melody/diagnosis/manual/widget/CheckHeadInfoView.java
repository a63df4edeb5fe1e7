/*
 * Header view for one diagnosis check category. The constructor inflates its layout, tints the
 * loading spinner with a theme color, and caches the icon, title, summary and skip views.
 * fillCheckData copies a CheckData's icon, title and position text into those views, skipping any
 * field that is unset. It shows the skip text only when the data's key is "cat_ear_bat", since
 * ENABLE_SKIP is false. A tap on the skip text reaches notifySkip, which forwards it to the
 * listener set through setOnClickJumpListener.
 */
package com.oplus.melody.diagnosis.manual.widget;

import app.ui.click.ViewClickDispatcher;

import app.theme3.ThemeAttrUtil;
import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oplus.melody.diagnosis.manual.checkitem.CheckData;

import java.util.ArrayList;

public class CheckHeadInfoView
extends RelativeLayout {
    private static final boolean ENABLE_SKIP = false;
    private IOnClickSkipListener mOnClickSkipListener;
    private final TextView mCheckCatSkip;
    private final TextView mCheckCatSummary;
    private final TextView mCheckCatTitle;
    private final ImageView mCheckCatIcon;
    private final ProgressBar mLoadingProgress;

    public CheckHeadInfoView(Context context) {
        this(context, null);
    }

    public CheckHeadInfoView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public CheckHeadInfoView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public CheckHeadInfoView(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        LayoutInflater.from(context).inflate(2131493129, this);
        this.mCheckCatIcon = (ImageView)this.findViewById(2131296509);
        this.mLoadingProgress = (ProgressBar)this.findViewById(2131297044);
        // The drawable is mutated before tinting, so the tint applies to this instance only and
        // not to other views sharing its constant state. It is then set back on the bar.
        Drawable indeterminateDrawable = this.mLoadingProgress.getIndeterminateDrawable();
        int color = ThemeAttrUtil.getThemeColor(context, 2130969128, 0);
        DrawableCompat.setTint(indeterminateDrawable.mutate(), color);
        this.mLoadingProgress.setIndeterminateDrawable(indeterminateDrawable);
        this.mCheckCatTitle = (TextView)this.findViewById(2131296514);
        this.mCheckCatSummary = (TextView)this.findViewById(2131296513);
        this.mCheckCatSkip = (TextView)this.findViewById(2131296512);
    }

    private void lambda$new$0(View view) {
        this.notifySkip(view);
    }

    /**
     * Does nothing until a listener is set. The clicked view is not used.
     */
    private void notifySkip(View view) {
        IOnClickSkipListener iOnClickSkipListener = this.mOnClickSkipListener;
        if (iOnClickSkipListener != null) {
            iOnClickSkipListener.onSkip();
        }
    }

    // Entry point used by the skip button's click listener
    public static void onSkipClicked(CheckHeadInfoView view, View clickedView) {
        view.notifySkip(clickedView);
    }

    /**
     * Null data leaves the header unchanged. For non-null data, unset fields keep whatever the
     * views showed before, so a reused header can carry over old text or an old icon.
     */
    public void fillCheckData(CheckData checkData, int position) {
        if (checkData != null) {
            Object object;
            if (this.mCheckCatSkip != null) {
                TextView textView;
                // For any other key the skip text is hidden (GONE) and its listener is cleared.
                // This stops a reused header from keeping an earlier skip action.
                if (ENABLE_SKIP || "cat_ear_bat".equals(checkData.mKey)) {
                    textView = this.mCheckCatSkip;
                    object = new ViewClickDispatcher(18, this);
                    textView.setVisibility(0);
                    textView.setOnClickListener((View.OnClickListener)object);
                } else {
                    textView = this.mCheckCatSkip;
                    textView.setVisibility(8);
                    textView.setOnClickListener(null);
                }
            }
            // An icon id of 0 means no icon, so the previous image stays.
            if (checkData.mCheckCatIcon != 0) {
                this.setCheckCatIcon(checkData.mCheckCatIcon);
            }
            if (!TextUtils.isEmpty((CharSequence)checkData.mCheckCatTitle)) {
                this.setCheckCatTitle(checkData.mCheckCatTitle);
            }
            // The summary is formatted only when both indices are positive. For example, current 2
            // and total 5 fill the format string with 2 and 5. Otherwise the old summary is kept.
            if (checkData.mCurrentIndex > 0 && checkData.mTotalIndex > 0) {
                object = String.format(this.getResources().getString(2131821642), checkData.mCurrentIndex, checkData.mTotalIndex);
                this.setCheckCatSummary((String)object);
            }
            ArrayList<String> customViewNameList = checkData.mCustomViewNameList;
            if (customViewNameList != null && !customViewNameList.isEmpty()) {
                this.setCheckProgressBar(1);
            }
        }
    }

    public void setCheckCatIcon(int resId) {
        this.mCheckCatIcon.setImageResource(resId);
    }

    public void setCheckCatSummary(String summary) {
        this.mCheckCatSummary.setText((CharSequence)summary);
    }

    public void setCheckCatTitle(String title) {
        this.mCheckCatTitle.setText((CharSequence)title);
    }

    public void setCheckProgressBar(int progress) {
    }

    /**
     * Sets the listener that notifySkip calls. Passing null stops forwarding.
     */
    public void setOnClickJumpListener(IOnClickSkipListener iOnClickSkipListener) {
        this.mOnClickSkipListener = iOnClickSkipListener;
    }

    public static interface IOnClickSkipListener {
        public void onSkip();
    }
}
