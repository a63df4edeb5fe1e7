/*
 * Handles the connect-error state's clicks, with the action fixed by kind at construction: 0
 * retries the connection and 1 closes the popup. Any other kind is accepted by the constructor and
 * only throws when the view is clicked.
 */
package com.oplus.melody.app.discovery;

import android.view.View;

/**
 * Clicks in the connect-error state. Kind 0, the retry button: connects the earphone again and
 * shows the connecting state (4). Kind 1, the close control: closes the popup.
 */
public final class DiscoveryRetryClickListener implements View.OnClickListener {
    /**
     * The state id given to switchState for the connecting view.
     */
    private static final int STATE_CONNECTING = 4;

    public final DiscoveryErrorState errorState;
    public final int kind;

    public DiscoveryRetryClickListener(DiscoveryErrorState errorState, int kind) {
        this.errorState = errorState;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        DiscoveryErrorState state = this.errorState;
        switch (kind) {
            case 0:
                state.activity.recordAction("onRetryClick");
                DiscoveryTalbeRix talbeRix = state.getTalbeRix();
                // Without an earphone state, the retry is recorded but nothing else happens.
                if (talbeRix != null) {
                    // The old result is cleared and the connecting state is shown before connect
                    // is called.
                    state.result = null;
                    state.switchState(STATE_CONNECTING);
                    state.viewModel.connect(talbeRix.getId());
                }
                return;
            case 1:
                state.activity.recordAction("onCloseClick");
                state.activity.closeDialog("onCloseClick");
                return;
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
