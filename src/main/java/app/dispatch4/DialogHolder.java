package app.dispatch4;

import android.app.Dialog;

/**
 * Keeps the dialog a host shows, and its callback, so the host can dismiss it later.
 */
public final class DialogHolder {
    public Dialog dialog;
    public Object dialogCallback;
}
