// Stand-in for the COUI fragment COUIPanelFragment (COUI UI library, not served): a panel page with a drag handle and a content area.
package com.coui.appcompat.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

public class COUIPanelFragment extends Fragment {
    private View dragView;
    private FrameLayout contentView;
    private DialogInterface.OnKeyListener dialogOnKeyListener;
    private COUIBottomSheetDialog.OnBackInvokedLocalListener onBackInvokedLocalListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        float density = inflater.getContext().getResources().getDisplayMetrics().density;
        dragView = new View(inflater.getContext());
        root.addView(dragView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.round(16 * density)));
        contentView = new FrameLayout(inflater.getContext());
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initView(root);
        return root;
    }

    /** Fills the panel; subclasses add their views to {@link #getContentView()}. */
    public void initView(View view) {
    }

    public View getDragView() {
        return dragView;
    }

    public View getContentView() {
        return contentView;
    }

    public DialogInterface.OnKeyListener getDialogOnKeyListener() {
        return dialogOnKeyListener;
    }

    public void setDialogOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialogOnKeyListener = listener;
    }

    public COUIBottomSheetDialog.OnBackInvokedLocalListener getOnBackInvokedLocalListener() {
        return onBackInvokedLocalListener;
    }

    public void setOnBackInvokedLocalListener(COUIBottomSheetDialog.OnBackInvokedLocalListener listener) {
        onBackInvokedLocalListener = listener;
    }
}
