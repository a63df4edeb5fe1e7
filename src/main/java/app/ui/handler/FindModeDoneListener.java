package app.ui.handler;

import app.finddevice.EarStatusListener;

import com.oplus.melody.model.repository.earphone.EarStatusDTO;

/**
 * Ear status listener of the find-mode states. Kind 0 (CheckInEarState): with no bud in an ear
 * the in-ear wait ends and the tone starts (message 4); with a bud in an ear the wait ends as on
 * its timeout (message 102), which asks the user first. Kind 1 (EnterFindModeState): a bud put in
 * an ear while the tone plays stops it (message 108).
 */
public final class FindModeDoneListener implements EarStatusListener {
    public final PlayToneStateMachine.BaseState state;
    public final int kind;

    public FindModeDoneListener(PlayToneStateMachine.BaseState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void onEarStatusChanged(EarStatusDTO earStatusDTO) {
        if (earStatusDTO == null) {
            return;
        }
        PlayToneStateMachine machine = this.state.getMachine();
        boolean inEar = earStatusDTO.leastOneInEar();
        switch (this.kind) {
            case 0:
                if (machine.handler != null) {
                    machine.handler.removeMessages(102);
                }
                machine.sendMessageWhat(inEar ? 102 : 4);
                return;
            default:
                if (inEar) {
                    machine.sendMessageWhat(108);
                }
                return;
        }
    }
}
