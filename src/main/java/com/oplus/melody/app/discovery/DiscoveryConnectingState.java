/*
 * Presents the connecting step of the discovery dialog. show first decides from the state config
 * whether a cancel button appears beside the primary one, then picks the title and subtitle text.
 * It then chains onto the base show with a follow-up function that depends on that decision; hide
 * chains the base hide with its own follow-up. The cancelShown field carries the button decision
 * from the start of show to the final chain.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.R;
import android.text.TextUtils;
import android.widget.TextView;

import app.async.MelodyThreads;
import app.bluetooth.CallbackDispatcher;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;

import java.util.concurrent.CompletableFuture;

public final class DiscoveryConnectingState extends DiscoveryViewState {
    /**
     * Reset at the start of every show, so an earlier show's cancel button decision does not carry
     * over.
     */
    public boolean cancelShown;

    @Override
    public final ConnectedState resolveState(DiscoveryStates discoveryStates) {
        return discoveryStates.getConnectingState();
    }

    @Override
    public final CompletableFuture<Integer> show(int state, DiscoveryResult viewState) {
        this.cancelShown = false;
        this.actionView.setOnClickListener(new ValroLixClickListener(this, 0));
        ConnectedState connectedState = getStateConfig(viewState);
        if (connectedState != null) {
            // Boolean.TRUE.equals treats a missing flag (null) as false, so the cancel button
            // stays hidden unless the config explicitly enables it.
            if (Boolean.TRUE.equals(connectedState.getShowCancelBesidePrimary())) {
                this.cancelShown = true;
                this.secondaryButton.setText(R.string.melody_ui_dialog_negative);
                this.secondaryButton.setOnClickListener(new DiscoveryClickListener(this, 0));
                this.secondaryButton.setVisibility(0);
                applyStyle(this.secondaryButton);
            }
        }

        // getNow(null) uses the resource only if it has already finished loading; otherwise, or
        // when its text is empty, the default connecting string is used.
        MelodyResourceDO melodyResourceDO = (MelodyResourceDO) getResourceFuture().getNow(null);
        String text = melodyResourceDO != null && !TextUtils.isEmpty(melodyResourceDO.getText())
                    ? melodyResourceDO.getText() : this.titleView.getResources().getString(R.string.melody_ui_title_connecting);
        DiscoveryTalbeRix discoveryTalbeRix = getTalbeRix();
        DiscoveryDialogViewModel discoveryDialogViewModel = this.viewModel;
        // With an account binding state of 1 in a binding or reconnect scene, the fixed
        // reconnecting title replaces any resource text.
        if (discoveryTalbeRix != null && discoveryTalbeRix.getAccountBindingState() == 1 && (discoveryDialogViewModel.isBindingScene() || discoveryDialogViewModel.isReconnectScene())) {
            this.titleView.setText(R.string.discovery_reconnecting);
        } else {
            TextView textView = this.subtitleView;
            // Without a subtitle view or table data, the text goes straight into the title.
            // Otherwise the title is loaded asynchronously and the text moves to the subtitle.
            if (textView == null || discoveryTalbeRix == null) {
                this.titleView.setText(text);
            } else {
                // The loaded title is applied on the main executor, and any failure is logged by
                // DiscoveryLogFunction kind 3 instead of propagating.
                discoveryDialogViewModel.loadTitle(discoveryTalbeRix).thenAcceptAsync(new CallbackDispatcher(20, this.titleView), MelodyThreads.MainThread.mainExecutor).exceptionally(new DiscoveryLogFunction(3));
                textView.setText(text);
            }
        }
        // A different follow-up function runs after the base show depending on whether the cancel
        // button was added above.
        if (this.cancelShown) {
            return super.show(state, viewState).thenCompose(new DiscoveryStateFunction2(this, state, 2));
        }
        return super.show(state, viewState).thenCompose(new DiscoveryColorFunction(this, state, 1));
    }

    @Override
    public final CompletableFuture<Integer> hide(int state) {
        return super.hide(state).thenCompose(new DiscoveryColorFunction(this, state, 0));
    }

    public DiscoveryConnectingState(DiscoveryDialogActivity discoveryDialogActivity, int stateId) {
        super(discoveryDialogActivity, stateId);
    }
}
