/*
 * Presents the pairing step of the discovery dialog. show wires the primary button, may add a
 * cancel button, picks a tip text, and returns a future that runs visibility animations after the
 * base show; hide undoes them. The tip comes from the loaded resource when it has text, otherwise
 * from the whitelist config's pairing-mode tip or device type. hide reads the pendingCancel that
 * the last show set, so show must run before hide.
 */
package com.oplus.melody.app.discovery;

import android.content.res.Resources;
import android.text.TextUtils;
import android.widget.TextView;

import app.async.MelodyThreads;
import app.bluetooth.CallbackDispatcher;
import app.ui.click.ViewClickDispatcher;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyCompatTextView;
import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;

import java.util.concurrent.CompletableFuture;

/**
 * Pairing dialog view. pendingCancel decides whether a cancel button is shown beside the primary
 * button, and it steers both show and hide.
 */
public final class PairingDialogView extends DiscoveryDialogPresenter {
    public boolean pendingCancel;

    public PairingDialogView(DiscoveryDialogActivity discoveryDialogActivity, int index) {
        super(discoveryDialogActivity, index);
    }

    @Override // com.oplus.melody.app.discovery.DiscoveryDialogPresenter
    public CompletableFuture<Integer> show(int step, DiscoveryResult discoveryResult) {
        String tip;
        String text;
        // Reset on every call, so a cancel button chosen for an earlier state does not carry into
        // this setup or later hide calls.
        this.pendingCancel = false;
        primaryButton.setOnClickListener(new ViewClickDispatcher(14, this));
        ConnectedState state = getStateConfig(discoveryResult);
        // Boolean.TRUE.equals counts a null flag as false, so only an explicit true adds the
        // cancel button. actionView becomes gone (8) and the secondary button visible (0).
        if (state != null && Boolean.TRUE.equals(state.getShowCancelBesidePrimary())) {
            this.pendingCancel = true;
            actionView.setVisibility(8);
            secondaryButton.setText(2131821787);
            secondaryButton.setOnClickListener(new DialogButtonClickListener(this, 1));
            secondaryButton.setVisibility(0);
            applyStyle(secondaryButton);
        }
        DiscoveryTalbeRix talbeRix = getTalbeRix();
        // getNow(null) does not wait: if the resource future has not completed, it gives null and
        // the fallback tip is used.
        MelodyResourceDO melodyResourceDO = (MelodyResourceDO) getResourceFuture().getNow(null);
        if (melodyResourceDO != null && !TextUtils.isEmpty(melodyResourceDO.getText())) {
            text = melodyResourceDO.getText();
        } else {
            Resources resources = titleView.getResources();
            WhitelistConfigDTO dto = getWhitelistConfig(talbeRix);
            if (dto != null && dto.getFunction() != null) {
                WhitelistConfigDTO.Function function = dto.getFunction();
                // pairingModeTip values 1 to 5 take priority over the device type. Any other
                // value, such as 0, falls through to the type checks.
                int pairingModeTip = function.getPairingModeTip();
                if (pairingModeTip == 1) {
                    tip = resources.getString(2131820839);
                } else if (pairingModeTip == 2) {
                    tip = resources.getString(2131820840);
                } else if (pairingModeTip == 3) {
                    tip = resources.getString(2131820841);
                } else if (pairingModeTip == 4) {
                    tip = resources.getString(2131820842);
                } else if (pairingModeTip == 5) {
                    DiscoveryDialogActivity discoveryDialogActivity = this.activity;
                    // Fills the format string with two strings from the same plural resource, one
                    // for quantity 15 and one for quantity 4.
                    tip = resources.getString(2131821458, discoveryDialogActivity.getResources().getQuantityString(2131689476, 15, 15), discoveryDialogActivity.getResources().getQuantityString(2131689476, 4, 4));
                } else if ("T1".equalsIgnoreCase(dto.getType()) || "O1".equalsIgnoreCase(dto.getType())) {
                    tip = resources.getString(2131820839);
                } else if ("T2".equalsIgnoreCase(dto.getType()) || "O2".equalsIgnoreCase(dto.getType())) {
                    // Open-box pairing defaults to true when unset and hold-in-box to false, so an
                    // empty function gives the mode 2 tip. Both true gives the mode 4 tip;
                    // open-box false gives its own tip.
                    if (BooleanUtils.toBoolean(function.getOpenBoxPairing(), true)) {
                        if (BooleanUtils.toBoolean(function.getHoldInBoxPairing(), false)) {
                            tip = resources.getString(2131820842);
                        } else {
                            tip = resources.getString(2131820840);
                        }
                    } else {
                        tip = resources.getString(2131822488);
                    }
                } else {
                    // No matching type, so text ends up null and the target view shows empty text.
                    tip = null;
                }
            } else {
                tip = null;
            }
            text = tip;
        }
        MelodyCompatTextView melodyCompatTextView = titleView;
        TextView textView = subtitleView;
        // With a secondary text view, the loaded title goes to titleView on the main thread and
        // the tip to subtitleView. Otherwise the tip goes into titleView.
        if (textView != null && talbeRix != null) {
            // Failures of loadTitle are handled by DiscoveryStateFunction(4) and are not passed
            // on.
            viewModel.loadTitle(talbeRix).thenAcceptAsync(new CallbackDispatcher(20, melodyCompatTextView), MelodyThreads.MainThread.mainExecutor).exceptionally(new DiscoveryStateFunction(4));
            textView.setText(text);
        } else {
            melodyCompatTextView.setText(text);
        }
        if (this.pendingCancel) {
            // With cancel, MessengerCompletionFunction runs after the base show, then
            // ViewStepFunction kind 1 animates the secondary button visible. Without cancel,
            // ViewVisibilityFunction kind 2 shows title and subtitle.
            return super.show(step, discoveryResult).thenCompose(new MessengerCompletionFunction(this, step, 2)).thenCompose(new ViewStepFunction(this, step, 1));
        }
        return super.show(step, discoveryResult).thenCompose(new ViewVisibilityFunction(this, step, 2));
    }

    @Override // com.oplus.melody.app.discovery.DiscoveryDialogPresenter
    public CompletableFuture<Integer> hide(int step) {
        if (this.pendingCancel) {
            // Must follow the same pendingCancel branch as show. With cancel, the texts
            // and then the button are hidden. Without it, only the one text view is hidden.
            return super.hide(step).thenCompose(new ViewStepFunction(this, step, 0));
        }
        // ViewVisibilityFunction kind 1 hides the subtitle, or the title when there is no
        // subtitle.
        return super.hide(step).thenCompose(new ViewVisibilityFunction(this, step, 1));
    }

    @Override // com.oplus.melody.app.discovery.DiscoveryDialogPresenter
    public ConnectedState resolveState(DiscoveryStates discoveryStates) {
        // Returns the pairing state as it is, with no fallback when it is null.
        return discoveryStates.getPairingState();
    }
}
