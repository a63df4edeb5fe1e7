package app.ui.callback;

import androidx.lifecycle.Observer;

import app.hearing3.HearingEnhancementDetectingFragment2;
import app.obveto.MultipleConnectionFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards a LiveData value to the page that observes it: kind 6 the hearing detection result,
 * any other kind the multi-connection device list.
 */
public final class CallbackObserver implements Observer<Object> {
    public final int kind;
    public final Object target;

    public CallbackObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    @SuppressWarnings("unchecked")
    public final void onChanged(Object value) {
        switch (this.kind) {
            case 6:
                ((HearingEnhancementDetectingFragment2) this.target).onDetectionComplete((ArrayList) value);
                return;
            default:
                ((MultipleConnectionFragment) this.target).onObveToInformationChanged((List) value);
        }
    }
}
