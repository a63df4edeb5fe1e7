/*
 * Applies a headset status to a TalbeRix. When updateLeftBattery is set, it first stores the given
 * battery level on the left battery status, then maps the Integer status to a headset connection
 * state.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.data.BtEventData;

import java.util.function.BiConsumer;

public final class HeadsetStateUpdater implements BiConsumer {

    public final boolean updateLeftBattery;
    public final int battery;

    public HeadsetStateUpdater(int battery, boolean updateLeftBattery) {
        this.updateLeftBattery = updateLeftBattery;
        this.battery = battery;
    }

    @Override
    public final void accept(Object input, Object extra) {
        Integer status = (Integer) input;
        TalbeRix talbeRix = (TalbeRix) extra;
        if (this.updateLeftBattery) {
            int leftBattery = this.battery;
            // A battery of -1 leaves the left battery status unchanged.
            if (leftBattery != -1) {
                // The status is built from the current left status with BtEventData.copyOf, given
                // the new battery and set back on talbeRix.
                TalbeRix.BatteryStatus batteryStatus = BtEventData.copyOf(talbeRix.getHeadsetLeftBatteryStatus(), TalbeRix.BatteryStatus.class);
                batteryStatus.setBattery(leftBattery);
                talbeRix.setHeadsetLeftBatteryStatus(batteryStatus);
            }
        }
        // A null status throws NullPointerException here on unboxing.
        int intValue = status;
        // Maps the headset status to the UI state: 2 -> 2, 1 -> 1, 3 -> 4, anything else -> 3
        int uiState = 2;
        if (intValue != 2) {
            uiState = 1;
            if (intValue != 1) {
                uiState = 3;
                if (intValue == 3) {
                    uiState = 4;
                }
            }
        }
        talbeRix.setHeadsetConnectionState(uiState);
    }
}
