package com.oplus.melody.model.repository.hearingenhance;

import java.util.function.Function;

import bondrepo.AccountBondDeviceRepository;

/**
 * Function chosen by kind; kind 22 maps the account's bound-device repository to the LiveData of
 * its bound devices.
 */
public final class BondDevicesFunction implements Function<Object, Object> {
    public final int kind;

    public BondDevicesFunction(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        if (this.kind == 22) {
            return ((AccountBondDeviceRepository) obj).getBondDevices();
        }
        throw new IllegalArgumentException("unknown kind " + this.kind);
    }
}
