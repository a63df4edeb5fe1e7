/*
 * Wraps one of two deferred actions as a Consumer. The constructor used fixes kind: kind 0 logs
 * the accepted string with the stored code and message, and kind 1 passes the accepted earphone
 * status to EqualizerItem.handleEarphoneStatus with the stored item and code.
 */
package com.oplus.melody.common.util;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem;

import java.util.function.Consumer;

public final class DispatchConsumer implements Consumer {
    public final int code;
    public final Comparable target;
    public final int kind;

    public DispatchConsumer(EqualizerItem equalizerItem, int code) {
        this.kind = 1;
        this.target = equalizerItem;
        this.code = code;
    }

    @Override
    public final void accept(Object obj) {
        // Each constructor sets kind together with a target of the matching type, so the casts
        // below hold; any kind other than 0 takes the equalizer path.
        switch (this.kind) {
            case 0:
                // obj must be a String here or the cast throws ClassCastException.
                LogUtils.logWithCode(this.code, (String) this.target, (String) obj, null);
                return;
            default:
                EqualizerItem.handleEarphoneStatus((EqualizerItem) this.target, this.code, (EarphoneAddressStatus) obj);
                return;
        }
    }

    public DispatchConsumer(int code, String message) {
        this.kind = 0;
        this.code = code;
        this.target = message;
    }
}
