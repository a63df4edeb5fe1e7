/*
 * Turns a Bluetooth receive event into updates on the TalbeRix of one device held by
 * EarphoneRepository. The status path merges the device's StatusInfo list into three slots seeded
 * from the previous EarStatusDTO. It then stores the new status and its timestamp, and either
 * completes a pending refresh or, on a box open/close change, sends a box cover action. Last, it
 * pushes the status to the repository. The switch path forwards each FeatureSwitchInfo to
 * FeatureSwitchConsumer kind 0.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo;
import com.oplus.melody.btsdk.api.data.StatusInfo;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;

import app.earphone.model.ApiResultMapper;
import app.earphone3.EarToneMapper;
import app.util.SharedUtils;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.regex.Pattern;

/**
 * Consumer of a device and its TalbeRix. Kind 0 copies the feature switches carried by dto
 * onto the state, and any other kind rebuilds the ear status from the device's status list.
 */
public final class EarStatusRefresher implements BiConsumer {

    public final EarphoneRepository repository;
    public final BluetoothReceiveDTO dto;
    public final int kind;

    public EarStatusRefresher(EarphoneRepository earphoneRepository, BluetoothReceiveDTO bluetoothReceiveDTO, int kind) {
        this.kind = kind;
        this.repository = earphoneRepository;
        this.dto = bluetoothReceiveDTO;
    }

    @Override
    public final void accept(Object device, Object state) {
        BluetoothReceiveDTO bluetoothReceiveDTO = this.dto;
        EarphoneRepository earphoneRepository = this.repository;
        int kind = this.kind;
        DeviceInfo deviceInfo = (DeviceInfo) device;
        TalbeRix talbeRix = (TalbeRix) state;
        switch (kind) {
            case 0:
                // refresh feature switches
                DeviceInfo receivedInfo = (DeviceInfo) bluetoothReceiveDTO.getData();
                List<FeatureSwitchInfo> featureSwitchInfo = receivedInfo.getFeatureSwitchInfo();
                // A null list becomes empty, so no switch changes.
                if (featureSwitchInfo == null) featureSwitchInfo = Collections.emptyList();
                featureSwitchInfo.forEach(new FeatureSwitchConsumer(0, receivedInfo, earphoneRepository, talbeRix));
                return;
            default:
                // refreshEarStatus consumer
                EarStatusDTO earStatusDTO = talbeRix.getEarStatus();
                // Only the first three slots are read when the new DTO is built.
                int[] statusArray = new int[4];

                // Start from the current statuses, with defaults when there are none
                int v = (Integer) Optional.ofNullable(earStatusDTO).map(new EarToneMapper(22)).orElse(4);
                statusArray[0] = v;

                v = (Integer) Optional.ofNullable(earStatusDTO).map(new ApiResultMapper(26)).orElse(1);
                statusArray[1] = v;

                v = (Integer) Optional.ofNullable(earStatusDTO).map(new EarToneMapper(23)).orElse(1);
                statusArray[2] = v;

                List<StatusInfo> statusInfoList = deviceInfo.getStatusInfo();
                if (statusInfoList == null) {
                    statusInfoList = Collections.emptyList();
                }

                // Later entries of the same type overwrite earlier ones. Types other than 1, 2 and
                // 3 are ignored, and their slots keep the seeded value.
                for (Object item : statusInfoList) {
                    StatusInfo statusInfo = (StatusInfo) item;
                    int deviceType = statusInfo.getDeviceType();

                    if (deviceType == 1) {
                        Pattern pattern = EarphoneUtils.PATTERN;
                        // In-box sets bit 1 and in-ear adds bit 2. An earbud both in the box and
                        // in the ear gives 1 | 2 = 3, and one in neither gives 0.
                        int boxStatus = statusInfo.isInBox() ? 1 : 0;
                        statusArray[1] = boxStatus;
                        if (statusInfo.isInEar()) statusArray[1] |= 2;
                    } else if (deviceType == 2) {
                        Pattern pattern = EarphoneUtils.PATTERN;
                        int boxStatus = statusInfo.isInBox() ? 1 : 0;
                        statusArray[2] = boxStatus;
                        if (statusInfo.isInEar()) statusArray[2] |= 2;
                    } else if (deviceType == 3) {
                        // Box cover status
                        Pattern pattern = EarphoneUtils.PATTERN;
                        // A closed cover writes 0 and an open one writes 4, which is the bit
                        // tested as open below.
                        int boxStatus0 = statusInfo.isBoxCoverClosed() ? 0 : 4;
                        statusArray[0] = boxStatus0;
                    }
                }

                // Build EarStatusDTO
                EarStatusDTO newEarStatus = new EarStatusDTO(statusArray[0], statusArray[1], statusArray[2]);

                // With no previous status there is nothing to compare, so the first status never
                // counts as a box change.
                int boxChanged = 0;
                int boxStatus = newEarStatus.getBoxStatus();
                Pattern pattern = EarphoneUtils.PATTERN;
                // Example: a previous box value of 4 and a new value of 0 turn open from true to
                // false, so boxChanged becomes 1.
                boolean isBoxOpen = (boxStatus & 4) == 4;
                if (earStatusDTO != null) {
                    boolean wasBoxOpen = (earStatusDTO.getBoxStatus() & 4) == 4;
                    boxChanged = (isBoxOpen != wasBoxOpen) ? 1 : 0;
                }

                // A box change is logged at warn level as JSON every time. Otherwise the message
                // is built only when debug logging is on.
                if (boxChanged == 1) {
                    LogUtil2.warn("EarphoneRepository", "refreshEarStatus BOX_CHANGED eventId: 0x" + Integer.toHexString(bluetoothReceiveDTO.getEventId()) + ", earStatus: " + JsonUtils.toJsonString(newEarStatus) + ", mac: " + LogUtil2.maskAddress(deviceInfo.getDeviceAddress()));
                } else if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "refreshEarStatus eventId: 0x" + Integer.toHexString(bluetoothReceiveDTO.getEventId()) + ", earStatus: " + newEarStatus + ", mac: " + LogUtil2.maskAddress(deviceInfo.getDeviceAddress()));
                }

                // The new status is stored before the pending and notify branches and before
                // updateEarStatus run.
                talbeRix.setEarStatus(newEarStatus);
                talbeRix.setEarStatusReceivedNanos(deviceInfo.getStatusInfoTimeNanos());

                // A pending refresh for this address takes priority and suppresses the box cover
                // notification for this event. DownloadResultConsumer removes the entry when that
                // refresh completes.
                if (earphoneRepository.pendingRefreshes.containsKey(deviceInfo.getDeviceAddress())) {
                    earphoneRepository.handlePending(deviceInfo, "refreshEarStatus");
                } else if (boxChanged == 1 && ((newEarStatus.getLeftStatus() & 1) == 1 || (newEarStatus.getRightStatus() & 1) == 1) && deviceInfo.getDeviceConnectState() == 2) {
                    BoxCoverActionDTO boxCoverActionDTO = new BoxCoverActionDTO();
                    boxCoverActionDTO.setMacAddress(deviceInfo.getDeviceAddress());
                    boxCoverActionDTO.setBoxOpen(isBoxOpen);
                    boxCoverActionDTO.setProductColor(deviceInfo.getColorId());
                    boxCoverActionDTO.setProductId(SharedUtils.intToBase64Upper(deviceInfo.getProductId()));
                    boxCoverActionDTO.setSupportBindAccount(deviceInfo.isSupportBindAccount());
                    boxCoverActionDTO.setAccountKey(deviceInfo.getAccountKey());
                    boxCoverActionDTO.setDeviceName(deviceInfo.getDeviceName());
                    earphoneRepository.notifyBoxCoverAction(boxCoverActionDTO, "refreshEarStatus");
                }

                // This call runs on every status event, whichever branch above was taken.
                earphoneRepository.updateEarStatus(deviceInfo, newEarStatus, false);
                return;
        }
    }
}
