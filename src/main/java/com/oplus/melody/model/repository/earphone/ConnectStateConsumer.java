/*
 * Handles a change in a device's connection state. It logs the old and new states, stores the new
 * state on the TalbeRix, and then branches on its value. State 2 sets a preference flag for this
 * address on the first such event only. Every other state clears capability readiness, and state 3
 * also resets the AI translation app status to 0.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.BiConsumer;

import app.model.MelodyModelManager;

public final class ConnectStateConsumer implements BiConsumer<Integer, TalbeRix> {
    public final EarphoneRepository repository;
    public final String address;
    public final DeviceInfo deviceInfo;

    public ConnectStateConsumer(EarphoneRepository earphoneRepository, String str, DeviceInfo deviceInfo) {
        this.repository = earphoneRepository;
        this.address = str;
        this.deviceInfo = deviceInfo;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Integer num, TalbeRix talbeRix) {
        this.repository.getClass();
        if (LogUtil2.isDebugEnabled()) {
            // The log reads getConnectionState before setConnectionState overwrites it, so it
            // still shows the previous state.
            LogUtil2.debug("EarphoneRepository", "onConnectChange newState=" + num + " oldState=" + talbeRix.getConnectionState() + " mac=" + LogUtil2.maskAddress(this.address));
        }
        talbeRix.setConnectionState(num);
        // Only state 2 reaches this branch. Capability readiness is left as it is here and cleared
        // for every other state.
        if (num.intValue() == 2) {
            String str = this.address;
            String key = MelodyAlivePreferencesHelper.buildKey(16, str);
            // Only handled on the first connection of this device
            if (!MelodyAlivePreferencesHelper.getPreferences().getBoolean(key, false)) {
                // The flag is written before the deviceInfo and availability checks. A null
                // deviceInfo still marks the address as handled. apply() saves asynchronously.
                MelodyAlivePreferencesHelper.getPreferences().edit().putBoolean(key, true).apply();
                DeviceInfo deviceInfo = this.deviceInfo;
                if (deviceInfo != null) {
                    deviceInfo.getDeviceName();
                    if (DeviceUtils.isAvailable(AppContext.application)) {
                        MelodyModelManager.getInstance().isFeatureTwoEnabled();
                        return;
                    }
                }
            }
        } else {
            talbeRix.setCapabilityReady(false);
            if (num.intValue() == 3) {
                talbeRix.setAiTranslationAppStatus(0);
            }
        }
    }
}
