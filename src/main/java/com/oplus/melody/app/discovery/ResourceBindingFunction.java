/*
 * Combines a list of two Booleans with an optional MelodyResourceDO to fill the discovery dialog's
 * title, subtitle and primary button for one earphone. The first Boolean says whether an account
 * must be bound, the second whether the earphone is bound to another account. Together with the
 * view model's reconnect and connect-by-account modes, they pick the title text, activity status
 * and dialog type. The method returns only null; all of its effects land on DiscoveryViewState and
 * the activity.
 */
package com.oplus.melody.app.discovery;

import android.text.TextUtils;
import android.widget.TextView;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import app.analytics.model.DialogType;

import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;

public final class ResourceBindingFunction implements BiFunction {

    public final DiscoveryViewState viewState;

    public final DiscoveryTalbeRix earphone;

    public ResourceBindingFunction(DiscoveryViewState discoveryViewState, DiscoveryTalbeRix discoveryTalbeRix) {
        this.viewState = discoveryViewState;
        this.earphone = discoveryTalbeRix;
    }

    @Override // java.util.function.BiFunction
    public final Object apply(Object first, Object second) {
        List<? extends Object> list = (List) first;
        MelodyResourceDO melodyResourceDO = (MelodyResourceDO) second;
        DiscoveryTalbeRix discoveryTalbeRix = this.earphone;
        String name = discoveryTalbeRix.getName();
        // The list must hold at least two non-null Booleans in this order; a shorter list or a
        // null entry fails here.
        boolean shouldBindAccount = ((Boolean) list.get(0)).booleanValue();
        boolean hasBindToOtherAccount = ((Boolean) list.get(1)).booleanValue();
        LogUtil2.logLazy("DiscoveryViewStateReadyImpl", new EarphoneBindingStateSupplier(name, shouldBindAccount, hasBindToOtherAccount, discoveryTalbeRix));
        DiscoveryViewState discoveryViewState = this.viewState;
        // bindable is false exactly when the earphone is bound to another account.
        discoveryViewState.bindable = !hasBindToOtherAccount;
        // For the title, reconnect modes that require binding pick one of two strings by
        // hasBindToOtherAccount. A connect-by-account earphone bound elsewhere gets a single-line
        // title. Every other case formats the resource text with the name.
        if (shouldBindAccount && (discoveryViewState.viewModel.isReconnect() || discoveryViewState.viewModel.isAccountReconnect())) {
            if (hasBindToOtherAccount) {
                discoveryViewState.titleView.setText(discoveryViewState.activity.getString(2131821305, new Object[]{name}));
            } else {
                discoveryViewState.titleView.setText(discoveryViewState.activity.getString(2131820945, new Object[]{name}));
            }
        } else if (shouldBindAccount && hasBindToOtherAccount && discoveryViewState.viewModel.isConnectByAccount()) {
            discoveryViewState.titleView.setMaxLines(1);
            discoveryViewState.titleView.setText(discoveryViewState.activity.getString(2131821305, new Object[]{name}));
        } else {
            TextView textView = discoveryViewState.titleView;
            // A missing resource or empty text falls back to the bare name. With text "%s
            // connected" and name "Buds", the title becomes "Buds connected".
            textView.setText((melodyResourceDO == null || TextUtils.isEmpty(melodyResourceDO.getText())) ? name : String.format(Locale.getDefault(), melodyResourceDO.getText(), name));
        }
        if (shouldBindAccount) {
            discoveryViewState.activity.setStatus(1);
            if (discoveryViewState.viewModel.isConnectByAccount()) {
                discoveryViewState.subtitleView.setText(2131820942);
                // The subtitle is made visible only after StateFlagBiConsumer has set
                // subtitleReady; before that only its text and style change.
                if (discoveryViewState.subtitleReady) {
                    discoveryViewState.subtitleView.setVisibility(0);
                }
                DiscoveryDialogPresenter.applyStyle(discoveryViewState.subtitleView);
                discoveryViewState.primaryButton.setText(2131820833);
                discoveryViewState.dialogType = DialogType.CONNECT_BY_ACCOUNT;
            } else if (discoveryViewState.viewModel.isReconnect() || discoveryViewState.viewModel.isAccountReconnect()) {
                discoveryViewState.subtitleView.setVisibility(8);
                discoveryViewState.primaryButton.setText(2131820931);
                discoveryViewState.dialogType = DialogType.BACK_CONNECT_BY_ACCOUNT;
                // Removing before posting leaves at most one pending delayedAction and restarts
                // the 5000 ms delay instead of stacking callbacks.
                discoveryViewState.activity.mHandler.removeCallbacks(discoveryViewState.delayedAction);
                discoveryViewState.activity.mHandler.postDelayed(discoveryViewState.delayedAction, 5000L);
            }
        } else {
            discoveryViewState.subtitleView.setVisibility(8);
            discoveryViewState.primaryButton.setText(2131820833);
            discoveryViewState.dialogType = DialogType.NORMAL_CONNECT;
        }
        // Binding state 5 in a reconnect mode calls handleBound immediately, whatever was posted
        // to the handler above.
        if (discoveryTalbeRix.getAccountBindingState() == 5) {
            if (discoveryViewState.viewModel.isAccountReconnect() || discoveryViewState.viewModel.isReconnect()) {
                discoveryViewState.activity.handleBound();
            }
        }
        return null;
    }
}
