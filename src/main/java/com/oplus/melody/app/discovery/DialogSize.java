/*
 * Wraps a Material bottom-sheet dialog that holds the discovery layout, and records the sheet's
 * size each time it is laid out. `create` builds the dialog, so it must run before `show`, the
 * listener setters or `onNonValroLix`. `setHasStrangeRes` only takes effect if it is called before
 * `create`. `show` looks up the sheet and its coordinator and installs layout listeners that keep
 * the public height fields current. A `BottomMarginLayoutListener` receives this object together
 * with the coordinator.
 */
package com.oplus.melody.app.discovery;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.oplus.melody.R;

/**
 * The discovery popup's dialog, a bottom sheet over the activity, and its size as last laid out:
 * its bottom sheet, the height its content needs and the dialog's height, in px.
 */
public class DialogSize implements DiscoveryTimer {
    /**
     * Set by show() from the Material design_bottom_sheet id, so it is null until the dialog has
     * been shown once.
     */
    public View bottomSheet;
    /**
     * Rewritten on every layout of the content view; the value is 0 before the first layout.
     */
    public int contentHeight;
    /**
     * The decor view's height, or contentHeight when the dialog has no window.
     */
    public int dialogHeight;

    private BottomSheetDialog dialog;
    private View content;
    /**
     * Read only in create(), so a value set after create() does not change the background.
     */
    private boolean hasStrangeRes;

    @Override
    public void setHasStrangeRes(boolean hasStrangeRes) {
        this.hasStrangeRes = hasStrangeRes;
    }

    @Override
    public void create(DiscoveryDialogActivity activity) {
        dialog = new BottomSheetDialog(activity);
        content = LayoutInflater.from(activity).inflate(R.layout.discovery_dialog, null, false);
        dialog.setContentView(content);
        // A popup that a scan opened stays until the user answers it.
        dialog.setCanceledOnTouchOutside(false);
        // The popup shows whole, also where the screen is lower than the sheet's collapsed height allows.
        dialog.getBehavior().setSkipCollapsed(true);
        dialog.getBehavior().setState(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED);
        View background = content.findViewById(R.id.discovery_background_image);
        // The background is made visible only when the layout has that view and the flag is set;
        // otherwise it keeps the layout's own visibility.
        if (background != null && hasStrangeRes) {
            background.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNonValroLix() {
        // Undoes the setting made in create(), so a touch outside the sheet cancels the popup
        // again.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    @Override
    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        dialog.setOnKeyListener(listener);
    }

    @Override
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    public void show() {
        dialog.show();
        // Searched in the dialog's window after show(), once the sheet's container has been set
        // up.
        bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        View coordinator = dialog.findViewById(com.google.android.material.R.id.coordinator);
        content.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Bounds are relative to the parent, so top 40 and bottom 640 give a height of 600.
            contentHeight = bottom - top;
            View decor = dialog.getWindow() != null ? dialog.getWindow().getDecorView() : null;
            dialogHeight = decor != null ? decor.getHeight() : contentHeight;
        });
        if (coordinator != null) {
            // Without a coordinator, no bottom-margin listener is installed.
            coordinator.addOnLayoutChangeListener(new BottomMarginLayoutListener(this, coordinator));
        }
    }

    @Override
    public boolean isShowing() {
        // False before create(), when there is no dialog yet.
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void trigger() {
        // When this object acts as the timer, its trigger simply closes the popup.
        dismiss();
    }

    /** Black at the window's dim amount. */
    @Override
    public int getBackgroundColor() {
        Window window = dialog != null ? dialog.getWindow() : null;
        float dim = window != null ? window.getAttributes().dimAmount : 0.0f;
        // The dim amount (0 to 1) becomes the alpha byte: 0.5 gives round(127.5) = 128, which is
        // black at alpha 0x80.
        return Color.argb(Math.round(dim * 255), 0, 0, 0);
    }

    @Override
    public View findContentView(int id) {
        if (content == null) {
            return null;
        }
        // Returns null before create(); otherwise returns the root itself when its id matches, or
        // else searches its subtree.
        return content.getId() == id ? content : content.findViewById(id);
    }

    @Override
    public void setContentView(View view) {
        // Skipped only when the same view is already attached; a view still held by another parent
        // is detached first, because Android lets a view have only one parent.
        if (view != content || view.getParent() == null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            content = view;
            dialog.setContentView(view);
        }
    }
}
