// Stand-in for the COUI dialog COUIBottomSheetDialog (COUI UI library, not served): a material BottomSheetDialog.
package com.coui.appcompat.panel;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class COUIBottomSheetDialog extends BottomSheetDialog {
    public interface OnAnimationListener {
        void onShowAnimationStart();

        void onShowAnimationEnd();

        void onDismissAnimationStart();

        void onDismissAnimationEnd();
    }

    public interface OnBackInvokedLocalListener {
        void onBackInvokedLocal();
    }

    private OnAnimationListener animationListener;
    private OnBackInvokedLocalListener backInvokedLocalListener;

    public COUIBottomSheetDialog(Context context) {
        super(context);
    }

    public COUIBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setAnimationListener(OnAnimationListener listener) {
        animationListener = listener;
    }

    public void setOnBackInvokedLocalListener(OnBackInvokedLocalListener listener) {
        backInvokedLocalListener = listener;
    }

    @Override
    public void show() {
        OnAnimationListener listener = animationListener;
        if (listener != null) {
            listener.onShowAnimationStart();
        }
        super.show();
        if (listener != null) {
            listener.onShowAnimationEnd();
        }
    }

    @Override
    public void dismiss() {
        OnAnimationListener listener = animationListener;
        if (listener != null) {
            listener.onDismissAnimationStart();
        }
        super.dismiss();
        if (listener != null) {
            listener.onDismissAnimationEnd();
        }
    }

    /** Dismisses the sheet; this stand-in has no separate animated path. */
    public void dismiss(boolean animate) {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (backInvokedLocalListener != null) {
            backInvokedLocalListener.onBackInvokedLocal();
            return;
        }
        super.onBackPressed();
    }
}
