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
    }
}
