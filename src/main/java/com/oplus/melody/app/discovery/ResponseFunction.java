package com.oplus.melody.app.discovery;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Function;

/**
 * Answers, from the earphone looked up for a popup device's address (null when none is known or
 * the lookup failed), whether that device is connected (state 2).
 */
public final class ResponseFunction implements Function<Object, Boolean> {
    public final DiscoveryTalbeRix device;
    public final String address;

    public ResponseFunction(DiscoveryTalbeRix device, String address) {
        this.device = device;
        this.address = address;
    }

    @Override // java.util.function.Function
    public final Boolean apply(Object obj) {
        EarphoneDTO earphone = (EarphoneDTO) obj;
        return earphone != null && earphone.getConnectionState() == 2;
    }
}
