/*
 * Keeps a ConnectedDevice only when Android's BluetoothAdapter accepts its MAC address as a
 * well-formed Bluetooth address.
 */
package com.oplus.melody.model.db;

import android.bluetooth.BluetoothAdapter;

import java.util.function.Predicate;

public final class ValidMacAddressPredicate implements Predicate {
    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        return BluetoothAdapter.checkBluetoothAddress(((ConnectedDevice) obj).getMacAddress());
    }
}
