/*
 * Routes a two-argument callback to one of eleven fixed actions, picked by the index passed to the
 * constructor. Indexes 1–5, 8 and 9 copy one field from a DeviceInfo onto a TalbeRix, and 2, 4 and
 * 8 log the value first. Index 0 hands a DiagnosisRequest and a Throwable to BoxCoverItem, 6 and 7
 * store a bonded Boolean, and every other index writes a key and value into
 * MelodyPreferences2.privacyCache. Each branch casts both arguments, so pairing an index with the
 * wrong argument types throws ClassCastException.
 */
package com.oplus.melody.diagnosis.manual.covercheck;

import app.ai.helpers.MelodyPreferences2;

import com.oplus.melody.app.discovery.DiscoveryLogSupplier;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.TalbeRix;

import app.diagnosis.DiagnosisRequest;

import java.util.Objects;
import java.util.function.BiConsumer;

import app.debug.messages.BooleanLogSupplier;
import app.debug.messages.BooleanLogSupplier2;

/**
 * Shared BiConsumer whose behaviour is chosen by {@code index}.
 */
public final class BoxCoverResultConsumer implements BiConsumer {
    /**
     * Chooses the branch in accept; being final, it makes one instance perform the same action on
     * every call.
     */
    public final int index;

    public BoxCoverResultConsumer(int i) {
        this.index = i;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object first, Object second) {
        switch (this.index) {
            case 0:
                BoxCoverItem.logPrepareEnableBoxCoverError((DiagnosisRequest) first, (Throwable) second);
                return;
            case 1: {
                DeviceInfo info = (DeviceInfo) first;
                ((TalbeRix) second).setSpineCalibrationResult(info.getSpineCalibrationResult());
                return;
            }
            case 2: {
                DeviceInfo info = (DeviceInfo) first;
                TalbeRix state = (TalbeRix) second;
                // Read once, so the logged value and the stored value are always the same.
                boolean supportSmartBluetooth = info.getSupportSmartBluetooth();
                LogUtil.debugLazy("EarphoneRepository", new BooleanLogSupplier2(21, supportSmartBluetooth));
                state.setSupportSmartBluetooth(supportSmartBluetooth);
                return;
            }
            case 3: {
                DeviceInfo info = (DeviceInfo) first;
                ((TalbeRix) second).setSpineRangeDetection(info.getSpineRangeDetection());
                return;
            }
            case 4: {
                DeviceInfo info = (DeviceInfo) first;
                TalbeRix state = (TalbeRix) second;
                int gameMode = info.getGameMode();
                LogUtil.debugLazy("EarphoneRepository", new DiscoveryLogSupplier(gameMode, 16));
                state.setGameModeStatus(gameMode);
                return;
            }
            case 5: {
                // getEqualizerModeInfo() must return non-null, since it is dereferenced without a
                // check and only its mode type is copied.
                DeviceInfo info = (DeviceInfo) first;
                ((TalbeRix) second).setEqType(info.getEqualizerModeInfo().getEqualizerModeType());
                return;
            }
            case 6: {
                // No null check is made on the Boolean before it reaches setDeviceBonded.
                Boolean bonded = (Boolean) first;
                ((TalbeRix) second).setDeviceBonded(bonded);
                return;
            }
            case 7: {
                // Performs exactly the same action as index 6.
                Boolean bonded = (Boolean) first;
                ((TalbeRix) second).setDeviceBonded(bonded);
                return;
            }
            case 8: {
                DeviceInfo info = (DeviceInfo) first;
                TalbeRix state = (TalbeRix) second;
                boolean supportCustomEq = info.getSupportCustomEq();
                LogUtil.debugLazy("EarphoneRepository", new BooleanLogSupplier(28, supportCustomEq));
                state.setSupportCustomEq(supportCustomEq);
                return;
            }
            case 9: {
                DeviceInfo info = (DeviceInfo) first;
                ((TalbeRix) second).setHeadsetSpatialType(info.getHeadsetSpatialType());
                return;
            }
            default: {
                // Reached by any index outside 0–9, negatives included; first must be the String
                // cache key.
                String key = (String) first;
                // null values are stored as a placeholder object
                MelodyPreferences2.privacyCache.put(key, Objects.requireNonNullElse(second, MelodyPreferences2.NULL_VALUE));
                return;
            }
        }
    }
}
