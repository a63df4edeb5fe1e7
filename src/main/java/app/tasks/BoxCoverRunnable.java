/*
 * One Runnable serves two jobs, chosen by constructor: kind 0 sets headset wear on the agent, and
 * kind 1 finishes the box-cover UI update on the fragment.
 */
package app.tasks;

import com.oplus.melody.diagnosis.manual.covercheck.DiagnosisBoxCoverFragment;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;

public final class BoxCoverRunnable implements Runnable {

    /**
     * Shared slots: for kind 0 they hold preInEar and inEar, for kind 1 forceSkip and timeOut;
     * payload holds the address or the ear-status record.
     */
    public final boolean first;
    public final boolean second;
    public final int kind;

    public final Object payload;
    public final Object target;

    public BoxCoverRunnable(MyDeviceInterfaceAgent agent, String address, boolean preInEar, boolean inEar) {
        this.kind = 0;
        this.target = agent;
        this.payload = address;
        this.first = preInEar;
        this.second = inEar;
    }

    public BoxCoverRunnable(DiagnosisBoxCoverFragment diagnosisBoxCoverFragment, boolean forceSkip, boolean timeOut, EarStatusDTO earStatusDTO) {
        this.kind = 1;
        this.target = diagnosisBoxCoverFragment;
        this.first = forceSkip;
        this.second = timeOut;
        this.payload = earStatusDTO;
    }

    @Override
    public final void run() {
        // kind is final and only ever 0 or 1, so the default branch always serves the fragment
        // constructor and each cast matches what was stored.
        switch (this.kind) {
            case 0:
                ((MyDeviceInterfaceAgent) this.target).setHeadsetWear((String) this.payload, this.first, this.second);
                return;
            default:
                DiagnosisBoxCoverFragment.runUpdateUiFinish((DiagnosisBoxCoverFragment) this.target, this.first, this.second, (EarStatusDTO) this.payload);
                return;
        }
    }

}
