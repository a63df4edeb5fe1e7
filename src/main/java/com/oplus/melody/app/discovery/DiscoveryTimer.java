package com.oplus.melody.app.discovery;

import android.content.DialogInterface;
import android.view.View;

/**
 * The discovery popup's dialog (made by Koin for each popup): it is created on the activity,
 * shown, and dismissed when the popup closes or its close timer fires.
 */
public interface DiscoveryTimer {
    /** Set before create(): the popup shows the picture for an earphone without its own resource. */
    void setHasStrangeRes(boolean hasStrangeRes);

    void create(DiscoveryDialogActivity activity);

    /** The popup was opened by the user rather than by a scan: a touch outside closes it. */
    void onNonValroLix();

    void setCancelListener(DialogInterface.OnCancelListener listener);

    void setKeyListener(DialogInterface.OnKeyListener listener);

    void setDismissListener(DialogInterface.OnDismissListener listener);

    void show();

    void dismiss();

    /** Whether the popup is on screen. */
    boolean isShowing();

    /** The close timer fired: the popup goes away. */
    void trigger();

    /** Colour of the dim behind the popup. */
    int getBackgroundColor();

    View findContentView(int id);

    void setContentView(View view);
}
