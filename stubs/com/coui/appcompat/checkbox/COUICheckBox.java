// Stand-in for the COUI widget COUICheckBox (COUI UI library, not served): an AppCompatCheckBox with a three-way state.
package com.coui.appcompat.checkbox;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class COUICheckBox extends AppCompatCheckBox {
    public static final int SELECT_NONE = 0;
    public static final int SELECT_PART = 1;
    public static final int SELECT_ALL = 2;

    public interface OnStateChangeListener {
        void onStateChanged(COUICheckBox checkBox, int state);
    }

    // No initializer: the super constructor may already have set it through setChecked.
    private int state;
    private OnStateChangeListener stateListener;
    private boolean broadcasting;

    public COUICheckBox(Context context) {
        super(context);
    }

    public COUICheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        super.setChecked(newState == SELECT_ALL);
        refreshDrawableState();
        if (broadcasting) {
            return;
        }
        broadcasting = true;
        if (stateListener != null) {
            stateListener.onStateChanged(this, state);
        }
        broadcasting = false;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        int newState = checked ? SELECT_ALL : SELECT_NONE;
        if (state != newState) {
            setState(newState);
        }
    }

    @Override
    public void toggle() {
        setState(state == SELECT_ALL ? SELECT_NONE : SELECT_ALL);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        stateListener = listener;
    }
}
