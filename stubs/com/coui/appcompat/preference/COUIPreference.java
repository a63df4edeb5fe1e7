// Stand-in for the COUI preference COUIPreference (COUI UI library, not served): a plain androidx Preference.
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;

public class COUIPreference extends androidx.preference.Preference {
    public COUIPreference(Context context) {
        super(context);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private CharSequence assignment;

    /** The short text shown at the end of the row (e.g. the current choice). */
    public void setAssignment(CharSequence assignment) {
        this.assignment = assignment;
        notifyChanged();
    }

    public CharSequence getAssignment() {
        return assignment;
    }

    private Integer assignmentColor;

    /** The color of the assignment text. */
    public void setAssignmentColor(int color) {
        this.assignmentColor = color;
        notifyChanged();
    }

    public Integer getAssignmentColor() {
        return assignmentColor;
    }

    private Integer titleColor;
    private boolean backgroundAnimationEnabled = true;
    private int iconStyle;
    private boolean customIconRadius;

    /** The color of the title text; applied when the row is bound. */
    public void setTitleColor(int color) {
        this.titleColor = color;
        notifyChanged();
    }

    /** Whether the row animates its background when pressed. */
    public void setBackgroundAnimationEnabled(boolean enabled) {
        this.backgroundAnimationEnabled = enabled;
        notifyChanged();
    }

    public boolean isBackgroundAnimationEnabled() {
        return backgroundAnimationEnabled;
    }

    /** How the icon is framed (0 plain, 1 round). */
    public void setIconStyle(int style) {
        this.iconStyle = style;
        notifyChanged();
    }

    public int getIconStyle() {
        return iconStyle;
    }

    /** Whether the icon uses its own corner radius instead of the style's. */
    public void setIsCustomIconRadius(boolean custom) {
        this.customIconRadius = custom;
        notifyChanged();
    }

    public boolean isCustomIconRadius() {
        return customIconRadius;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View title = holder.findViewById(android.R.id.title);
        if (titleColor != null && title instanceof TextView) {
            ((TextView) title).setTextColor(titleColor);
        }
    }
}
