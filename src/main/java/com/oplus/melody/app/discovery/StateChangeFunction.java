/*
 * Moves a DiscoveryDialogActivity to a new state when a DiscoveryResult arrives. It records the
 * previous state, clears the pending action, updates the page indicator, binds the current device
 * to the state's presenter, and notifies the activity before the presenter enters the state. It
 * returns the presenter's enterState result, or a future already completed with the state number
 * when getStatePresenter returns null.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import app.firmware.upgrade.StateMoveLogSupplier;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class StateChangeFunction implements Function {
    public final DiscoveryDialogActivity activity;
    public final int index;
    public final int state;
    public final int count;
    public final int step;
    /**
     * Arguments in order are index, state, count and step; index and count only feed the debug
     * logs, state picks the target, and step goes to enterState.
     */
    public StateChangeFunction(DiscoveryDialogActivity discoveryDialogActivity, int i, int i2, int i3, int i4){
        this.activity = discoveryDialogActivity;
        this.index = i;
        this.state = i2;
        this.count = i3;
        this.step = i4;
    }
    @Override
    public final Object apply(Object obj) {
        DiscoveryResult discoveryResult = (DiscoveryResult) obj;
        final DiscoveryDialogActivity discoveryDialogActivity = activity;
        final int size = discoveryDialogActivity.recycleAdapter.items.size();
        final int state = this.state;
        LogUtil2.debug("DiscoveryDialogActivity", new StateMoveLogSupplier(index, state, size, this.count, 1));
        // previousState must be copied before mState is overwritten. The pending action is
        // cleared on every transition.
        discoveryDialogActivity.previousState = discoveryDialogActivity.mState;
        discoveryDialogActivity.mState = state;
        discoveryDialogActivity.pendingAction = null;
        // The indicator is shown only in state 2 with more than one item: with 3 items it appears,
        // with 1 item it is left unchanged, and any other state hides it.
        if (state == 2) {
            if (size > 1) {
                discoveryDialogActivity.setIndicatorVisible(true, false);
            }
        } else {
            discoveryDialogActivity.setIndicatorVisible(false, false);
        }
        DiscoveryDialogPresenter discoveryDialogPresenter = discoveryDialogActivity.getStatePresenter(state);
        if (discoveryDialogPresenter != null) {
            DiscoveryTalbeRix vo = discoveryDialogActivity.getCurrentDevice();
            if (vo != null) {
                discoveryDialogPresenter.bindDevice(vo);
            }
        }
        discoveryDialogActivity.onStateChanged(state, discoveryResult);
        if (discoveryDialogPresenter != null) {
            final int step = this.step;
            LogUtil2.debug("DiscoveryDialogActivity", new SetCommandResult(discoveryDialogPresenter, step, this.count, 1));
            return discoveryDialogPresenter.enterState(step, discoveryResult);
        }
        return CompletableFuture.completedFuture(state);
    }
}
