package com.oplus.melody.model.repository.hearingenhance;

import java.util.function.Function;

import bondrepo.AccountBondDeviceRepository;

/**
 * Takes the account's bound device repository to its list; kind 22 gives the live list of the
 * headsets bound to the signed-in account.
 */
public final class BondDevicesFunction implements Function<Object, Object> {
    public final int kind;

    public BondDevicesFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 22:
                return ((AccountBondDeviceRepository) obj).getBondDevices();
            default:
                throw new IllegalArgumentException("BondDevicesFunction kind " + this.kind);
        }
    }
}
