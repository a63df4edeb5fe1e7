package app.control;

import android.os.Bundle;

import com.coui.appcompat.panel.COUIBottomSheetDialogFragment;

/**
 * A bottom sheet that touches outside it or the back key do not close: only its own panel's
 * actions do, so a multi-select choice is never dropped half made.
 */
public final class BottomSheetNoCancelFragment extends COUIBottomSheetDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }
}
