// Stand-in for the COUI fragment COUIBottomSheetDialogFragment (COUI UI library, not served): a bottom sheet that shows one panel fragment.
package com.coui.appcompat.panel;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.core.view.WindowCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {
    public interface OnDismissListener {
        void onDismiss();
    }

    private COUIPanelFragment mainPanelFragment;
    private OnDismissListener onDismissListener;
    private boolean edgeToEdgeEnable;
    private boolean draggable = true;
    private boolean canPullUp = true;
    private final int containerId = View.generateViewId();

    public void setMainPanelFragment(COUIPanelFragment fragment) {
        mainPanelFragment = fragment;
    }

    public COUIPanelFragment getMainPanelFragment() {
        return mainPanelFragment;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void setCouiPanelEdgeToEdgeEnable(boolean enable) {
        edgeToEdgeEnable = enable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /** Whether the panel may be pulled above its first height. */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public boolean isCanPullUp() {
        return canPullUp;
    }

    /** Closes the panel if it is shown; without animation it goes at once, even after state was saved. */
    public void dismiss(boolean withAnimation) {
        if (!isAdded()) {
            return;
        }
        if (withAnimation) {
            dismiss();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        dialog.getBehavior().setDraggable(draggable);
        COUIPanelFragment panel = mainPanelFragment;
        if (panel != null) {
            if (panel.getDialogOnKeyListener() != null) {
                dialog.setOnKeyListener(panel.getDialogOnKeyListener());
            }
            dialog.setOnBackInvokedLocalListener(panel.getOnBackInvokedLocalListener());
        }
        Window window = dialog.getWindow();
        if (window != null && edgeToEdgeEnable) {
            WindowCompat.setDecorFitsSystemWindows(window, false);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(containerId);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainPanelFragment != null && getChildFragmentManager().findFragmentById(containerId) == null) {
            getChildFragmentManager().beginTransaction().replace(containerId, mainPanelFragment).commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
