/*
 * Supplies one of two values for a stored device, chosen by kind: kind 0 looks the device up by id
 * in the EarphoneRepository2 singleton, and any other kind builds a log message with its pairing
 * state.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.function.Supplier;

public final class DevicePairingStateSupplier implements Supplier<Object> {
    public final int kind;
    public final DiscoveryTalbeRix device;

    public DevicePairingStateSupplier(DiscoveryTalbeRix discoveryTalbeRix, int kind) {
        this.kind = kind;
        this.device = discoveryTalbeRix;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        DiscoveryTalbeRix discoveryTalbeRix = this.device;
        switch (this.kind) {
            case 0:
                int dialogState = DiscoveryDialogActivity.sDialogState;
                return EarphoneRepository2.getInstance().findEarphone(discoveryTalbeRix.getId());
            // Every kind except 0 lands here, so kinds 1 and 7 give the same pairing-state
            // message.
            default:
                return "handleShareAudio pairingState:" + discoveryTalbeRix.getPairingState();
        }
    }
}
