package app.ui.handler;

/**
 * Capability listener of {@link PlayToneStateMachine.CheckConnectedState}: a connected device whose
 * capability becomes ready has its connection checked again (message 3), which moves on to the
 * in-ear check.
 */
public final class FindModeCallListener implements PlayToneStateMachine.FindModeListener {
    public final PlayToneStateMachine.CheckConnectedState state;

    public FindModeCallListener(PlayToneStateMachine.CheckConnectedState state) {
        this.state = state;
    }

    @Override
    public void onCapabilityChanged(boolean ready) {
        if (ready) {
            this.state.getMachine().sendMessageWhat(3);
        }
    }
}
