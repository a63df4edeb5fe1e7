package ui.fragment;

import androidx.lifecycle.Observer;

import com.oplus.melody.diagnosis.manual.DispatchRunnable;
import com.oplus.melody.model.repository.zenmode.ZenModeEntity;

import app.async.MelodyThreads;

/**
 * Observes data for a ZenModeFragment in one of two modes chosen by kind. Kind 0 takes an Integer
 * and finishes the host activity when it is 10 or 13. Any other kind posts the ZenModeEntity to
 * the main thread as a DispatchRunnable tagged 10.
 */
public final class ActivityFinishObserver implements Observer {
    public final int kind;
    public final ZenModeFragment owner;

    public ActivityFinishObserver(ZenModeFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // A null value throws NullPointerException on unboxing.
                int intValue = (Integer) obj;
                ZenModeFragment zenModeFragment = this.owner;
                zenModeFragment.getClass();
                if (10 != intValue && 13 != intValue) {
                    return;
                }
                // getActivity can return null once the fragment is detached, so it is checked
                // before finish is called.
                if (zenModeFragment.getActivity() != null && !zenModeFragment.getActivity().isFinishing() && !zenModeFragment.getActivity().isDestroyed()) {
                    zenModeFragment.getActivity().finish();
                }
                return;
            // Any kind other than 0 lands here; obj must be a ZenModeEntity or the cast throws
            // ClassCastException.
            default:
                ZenModeEntity zenModeEntity = (ZenModeEntity) obj;
                ZenModeFragment zenModeFragment2 = this.owner;
                MelodyThreads.runOnMain(new DispatchRunnable(10, zenModeFragment2, zenModeEntity));
                return;
        }
    }
}
