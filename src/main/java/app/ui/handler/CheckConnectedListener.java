package app.ui.handler;

import app.finddevice.StateListener;

/**
 * Connection listener of {@link PlayToneStateMachine.CheckConnectedState}: once the device is
 * connected (state 2) the state is asked to check the connection again (message 3), which moves on
 * to the in-ear check.
 */
public final class CheckConnectedListener implements StateListener {
    public final PlayToneStateMachine.CheckConnectedState state;

    public CheckConnectedListener(PlayToneStateMachine.CheckConnectedState state) {
        this.state = state;
    }

    @Override
    public void onConnectionStateChanged(int connectionState) {
        if (connectionState == 2) {
            this.state.getMachine().sendMessageWhat(3);
        }
    }
}
