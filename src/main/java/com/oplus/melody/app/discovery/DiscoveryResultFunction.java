/*
 * One Function type with two behaviours, chosen by the constructor used. Kind 0 copies the input
 * earphone, sets the account-binding result code on the copy, logs it with the detail string and
 * returns that copy. Kind 1 ignores its input and animates the card's primary text, tip text and
 * action button to visible.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.widget.MelodyCompatButton;
import com.oplus.melody.ui.widget.MelodyCompatTextView;

import app.bluetooth.leaudio.DispatchSupplier;
import visibility.ViewVisibilityUtils;

import java.util.function.Function;

public final class DiscoveryResultFunction implements Function {
    public final int kind;
    public final int resultCode;
    public final Object payload;

    public DiscoveryResultFunction(int resultCode, String detail) {
        this.kind = 0;
        this.resultCode = resultCode;
        this.payload = detail;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        int resultCode = this.resultCode;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                // The code is set on the object returned by BtEventData.copyOf, and that object is
                // the function's result.
                DiscoveryTalbeRix earphone = BtEventData.copyOf((DiscoveryTalbeRix) input, DiscoveryTalbeRix.class);
                earphone.setAccountBindingResultCode(resultCode);
                LogUtil2.debug("DiscoveryDialogViewModel", new DispatchSupplier(resultCode, (String) payload, earphone, 2));
                return earphone;
            default:
                DiscoveryCardViews cards = (DiscoveryCardViews) payload;
                MelodyCompatTextView textView = cards.tipText;
                MelodyCompatButton button = cards.actionButton;
                // The stored int goes where the pairing functions pass their step; 0 makes all
                // three views visible.
                return ViewVisibilityUtils.animateVisibility(resultCode, 0, cards.primaryText, textView, button);
        }
    }

    /**
     * Stores cards as payload and selects kind 1.
     */
    public DiscoveryResultFunction(DiscoveryCardViews cards, int resultCode) {
        this.kind = 1;
        this.payload = cards;
        this.resultCode = resultCode;
    }
}
