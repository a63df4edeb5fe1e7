// Stand-in for the COUI dialog COUIBottomSheetDialog (COUI UI library, not served): a material BottomSheetDialog.
package com.coui.appcompat.panel;

import android.content.Context;
import android.view.View;
import android.widget.Button;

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
    private COUIPanelContentLayout panelLayout;
    private View.OnTouchListener outSideViewTouchListener;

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

    /** The panel that holds the sheet's content: drag handle, content and button bar. */
    public COUIPanelContentLayout getDragableLinearLayout() {
        if (panelLayout == null) {
            panelLayout = new COUIPanelContentLayout(getContext());
        }
        return panelLayout;
    }

    @Override
    public void setContentView(View view) {
        getDragableLinearLayout().setContent(view);
        // A second call moves the same panel, so it leaves its earlier parent first.
        if (panelLayout.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) panelLayout.getParent()).removeView(panelLayout);
        }
        super.setContentView(panelLayout);
    }

    /** The center button of the panel's button bar. */
    public Button getCenterButton() {
        return getDragableLinearLayout().getCenterButton();
    }

    /** The sheet's current height in pixels; 0 before it is laid out. */
    public int getDialogHeight() {
        View sheet = findViewById(com.google.android.material.R.id.design_bottom_sheet);
        return sheet != null ? sheet.getHeight() : 0;
    }

    /** The tallest the sheet can grow: the height of the area that holds it. */
    public int getDialogMaxHeight() {
        View container = findViewById(com.google.android.material.R.id.coordinator);
        if (container != null && container.getHeight() > 0) {
            return container.getHeight();
        }
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /** Touches outside the sheet go to this listener once the sheet shows. */
    public void setOutSideViewTouchListener(View.OnTouchListener listener) {
        outSideViewTouchListener = listener;
    }

    @Override
    public void show() {
        View outside = findViewById(com.google.android.material.R.id.touch_outside);
        if (outside != null && outSideViewTouchListener != null) {
            outside.setOnTouchListener(outSideViewTouchListener);
        }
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
