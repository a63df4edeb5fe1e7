/*
 * Builds a log message when get is called, with the format chosen by kind. Kind 0 describes a
 * bottom sheet resize: the margin, the measured coordinator height and the height in the
 * coordinator's layout params. Any other kind passes the two ints and the target fragment to
 * DiagnosisAudioFragment.
 */
package com.oplus.melody.app.discovery;

import android.view.View;
import android.view.ViewGroup;

import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final int bottomMargin;
    public final int coordinatorHeight;
    /**
     * A View for kind 0, a DiagnosisAudioFragment otherwise; the cast in get depends on this.
     */
    public final Object target;
    public final int kind;

    public LogMessageSupplier(Object target, int bottomMargin, int coordinatorHeight, int kind) {
        this.kind = kind;
        this.bottomMargin = bottomMargin;
        this.coordinatorHeight = coordinatorHeight;
        this.target = target;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        ViewGroup.LayoutParams layoutParams;
        switch (this.kind) {
            case 0:
                View view = (View) this.target;
                Integer num = null;
                // Prints null when there is no view or no layout params, so these cases still give
                // a message.
                if (view != null && (layoutParams = view.getLayoutParams()) != null) {
                    num = Integer.valueOf(layoutParams.height);
                }
                return "bottomSheetBottomMargin:" + this.bottomMargin + " coordinatorHeight:" + this.coordinatorHeight + " coordinatorParamsHeight:" + num;
            default:
                return DiagnosisAudioFragment.buildNoiseModeMessage(this.bottomMargin, this.coordinatorHeight, (DiagnosisAudioFragment) this.target);
        }
    }
}
