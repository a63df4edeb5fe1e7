// Stand-in for the COUI preference COUIMenuPreference (COUI UI library, not served): an androidx ListPreference (entries, entry values, value).
package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.coui.appcompat.poplist.PopupListItem;

import java.util.ArrayList;

public class COUIMenuPreference extends androidx.preference.ListPreference {
    public COUIMenuPreference(Context context) {
        super(context);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIMenuPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private CharSequence assignment;

    private final ArrayList<PopupListItem> popupItems = new ArrayList<>();

    /** The rows the menu's popup shows, one per entry; callers rebuild it with the entries. */
    public ArrayList<PopupListItem> getPopupItems() {
        return popupItems;
    }

    /** The short text shown at the end of the row (e.g. the current choice). */
    public void setAssignment(CharSequence assignment) {
        this.assignment = assignment;
        notifyChanged();
    }

    public CharSequence getAssignment() {
        return assignment;
    }
}
