// Stand-in for the COUI preference COUIJumpPreference (COUI UI library, not served): a COUIPreference that opens another page.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

public class COUIJumpPreference extends COUIPreference {
    public COUIJumpPreference(Context context) {
        super(context);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private int summaryLines;
    private android.graphics.drawable.Drawable jump;
    private boolean jumpSet;

    /** The arrow shown at the row's end; null shows none. Unset keeps the layout's own arrow. */
    public void setJump(android.graphics.drawable.Drawable drawable) {
        this.jump = drawable;
        this.jumpSet = true;
        notifyChanged();
    }

    /** The most lines the summary shows (0: no limit); applied when the row is bound. */
    public void setCouiSummaryLine(int lines) {
        this.summaryLines = lines;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View summary = holder.findViewById(android.R.id.summary);
        if (summaryLines > 0 && summary instanceof TextView) {
            ((TextView) summary).setMaxLines(summaryLines);
        }
        View widget = holder.findViewById(android.R.id.widget_frame);
        if (jumpSet && widget != null) {
            widget.setVisibility(jump == null ? View.GONE : View.VISIBLE);
            if (widget instanceof android.view.ViewGroup && ((android.view.ViewGroup) widget).getChildAt(0) instanceof android.widget.ImageView) {
                ((android.widget.ImageView) ((android.view.ViewGroup) widget).getChildAt(0)).setImageDrawable(jump);
            }
        }
    }
}
