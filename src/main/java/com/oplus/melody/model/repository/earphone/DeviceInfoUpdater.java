/*
 * Copies one field of a DeviceInfo report into a TalbeRix. updateType, fixed at construction,
 * chooses the field in a switch; each case reads, may log or convert, sets the field and returns.
 * Most cases copy the value straight across. The converting cases are noise mode (null info
 * becomes -1), key functions (filtered and mapped, with empty input ignored), active flags
 * (booleans become 1 or 0) and headset state (an Integer code is remapped).
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.IntelligentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.KeyFunctionInfo;
import com.oplus.melody.common.util.LogMessageSupplier;
import com.oplus.melody.common.util.LogUtil2;
import app.control.PredicateFilter;
import app.mapper2.DataMapper;
import app.debug.messages.ToggleLogSupplier;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Copies one DeviceInfo field into an TalbeRix; updateType picks the field. The first
 * argument is a DeviceInfo, except for type 7, where it is an Integer. The second is always the
 * TalbeRix being updated.
 */
public final class DeviceInfoUpdater implements BiConsumer {
    /**
     * Cases 0 to 11 each pick a field; any other value, negatives included, updates the AI summary
     * type.
     */
    public final int updateType;

    public DeviceInfoUpdater(int i) {
        this.updateType = i;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object value, Object state) {
        switch (this.updateType) {
            case 0:
                DeviceInfo deviceInfo = (DeviceInfo) value;
                TalbeRix talbeRix = (TalbeRix) state;
                talbeRix.setSpineCalibrateState(deviceInfo.getSpineCalibrationState());
                return;
            case 1:
                DeviceInfo deviceInfo2 = (DeviceInfo) value;
                TalbeRix talbeRix1 = (TalbeRix) state;
                IntelligentNoiseModeInfo intelligentNoiseModeInfo = deviceInfo2.getIntelligentNoiseModeInfo();
                // Stores -1 when the intelligent noise mode info is null, and the current index
                // otherwise.
                talbeRix1.setIntelligentNoiseReductionModeIndex(intelligentNoiseModeInfo == null ? -1 : intelligentNoiseModeInfo.getCurrentNoiseReductionModeIndex());
                return;
            case 2:
                DeviceInfo deviceInfo3 = (DeviceInfo) value;
                TalbeRix talbeRix2 = (TalbeRix) state;
                int headMotionType = deviceInfo3.getHeadMotionType();
                LogUtil2.debug("EarphoneRepository", "onHeadMotionTypeChanged headMotionType = " + headMotionType);
                talbeRix2.setHeadMotionType(headMotionType);
                return;
            case 3:
                DeviceInfo deviceInfo4 = (DeviceInfo) value;
                TalbeRix talbeRix3 = (TalbeRix) state;
                boolean isSupportBindAccount = deviceInfo4.isSupportBindAccount();
                LogUtil2.debugLazy("EarphoneRepository", new ToggleLogSupplier(22, isSupportBindAccount));
                talbeRix3.setSupportBindAccount(isSupportBindAccount);
                return;
            case 4:
                DeviceInfo deviceInfo5 = (DeviceInfo) value;
                TalbeRix talbeRix4 = (TalbeRix) state;
                List<KeyFunctionInfo> keyFunctionInfo = deviceInfo5.getKeyFunctionInfo();
                // A null or empty list returns without touching the TalbeRix, so the previously
                // stored key function list stays in place rather than being cleared.
                if (keyFunctionInfo != null && !keyFunctionInfo.isEmpty()) {
                    LogUtil2.debug("EarphoneRepository", "refreshKeyFunction: start convert keyFunction");
                    // Entries are filtered by PredicateFilter(3) before DataMapper(20) converts
                    // them, so the stored list can be shorter than what the device reported.
                    List list = (List) keyFunctionInfo.stream().filter(new PredicateFilter(3)).map(new DataMapper(20)).collect(Collectors.toList());
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.debug("EarphoneRepository", "refreshKeyFunction:after convert infoList size:" + list.size() + " " + list);
                    }
                    talbeRix4.setKeyFunctionInfoList(list);
                    return;
                }
                return;
            case 5:
                DeviceInfo deviceInfo6 = (DeviceInfo) value;
                TalbeRix talbeRix5 = (TalbeRix) state;
                // Each boolean active flag is stored as an int, 1 for true and 0 for false, with
                // one setter per profile: headset, A2DP and LE audio.
                talbeRix5.setHeadsetActive(deviceInfo6.isHeadsetActive() ? 1 : 0);
                talbeRix5.setA2dpActive(deviceInfo6.isA2dpActive() ? 1 : 0);
                talbeRix5.setLeActive(deviceInfo6.isLeAudioActive() ? 1 : 0);
                return;
            case 6:
                DeviceInfo deviceInfo7 = (DeviceInfo) value;
                TalbeRix talbeRix6 = (TalbeRix) state;
                String accountKey = deviceInfo7.getAccountKey();
                LogUtil2.debugLazy("EarphoneRepository", new LogMessageSupplier(accountKey, 3));
                talbeRix6.setAccountKey(accountKey);
                return;
            case 7:
                int intValue = ((Integer) value).intValue();
                TalbeRix talbeRix7 = (TalbeRix) state;
                // Remaps the incoming code. 2 and 1 pass through unchanged, 3 becomes 4, and any
                // other value, such as 0 or 5, becomes the default 3. For example, an input of 3
                // stores 4 and an input of 0 stores 3.
                int headsetState = 3;
                if (intValue == 2) {
                    headsetState = 2;
                } else if (intValue == 1) {
                    headsetState = 1;
                } else if (intValue == 3) {
                    headsetState = 4;
                }
                talbeRix7.setHeadsetConnectionState(headsetState);
                return;
            case 8:
                DeviceInfo deviceInfo8 = (DeviceInfo) value;
                TalbeRix talbeRix8 = (TalbeRix) state;
                talbeRix8.setInitCmdCompleted(deviceInfo8.isInitCmdCompleted());
                return;
            // Cases 8 to 11 and the default copy their field straight across, with no check and no
            // log.
            case 9:
                DeviceInfo deviceInfo9 = (DeviceInfo) value;
                ((TalbeRix) state).setCodecType(deviceInfo9.getCodecType());
                return;
            case 10:
                DeviceInfo deviceInfo10 = (DeviceInfo) value;
                ((TalbeRix) state).setZenModeStatus(deviceInfo10.getZenModeSwitchStatus());
                return;
            case 11:
                DeviceInfo deviceInfo11 = (DeviceInfo) value;
                ((TalbeRix) state).setFullDialogRecoveryTime(deviceInfo11.getFullDialogRecoveryTime());
                return;
            default:
                DeviceInfo deviceInfo12 = (DeviceInfo) value;
                ((TalbeRix) state).setAiSummaryType(deviceInfo12.getAISummaryType());
                return;
        }
    }
}
