// Stand-in for the COUI widget COUISwitch (COUI UI library, not served): a SwitchCompat that can show a loading state.
package com.coui.appcompat.couiswitch;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class COUISwitch extends SwitchCompat {
    private boolean loading;

    public COUISwitch(Context context) {
        super(context);
    }

    public COUISwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the switch as busy: it takes no input until {@link #stopLoading()}. */
    public void startLoading() {
        loading = true;
        setEnabled(false);
    }

    public void stopLoading() {
        if (loading) {
            loading = false;
            setEnabled(true);
        }
    }

    public boolean isLoading() {
        return loading;
    }
}
