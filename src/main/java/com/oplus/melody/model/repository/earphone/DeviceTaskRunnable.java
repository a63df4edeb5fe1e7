/*
 * Runs one device task on whatever executor is given, with kind choosing the task. Kind 0 updates
 * the stored hearing-enhancement name for the device address and requests all EQ info for it. Any
 * other kind checks the whitelist config for the meeting-assistant function and, where the device
 * supports it, makes sure the meeting mic controller exists. FeatureSwitchConsumer schedules kind
 * 1 when the mic-control switch turns on.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import app.equalizer.EqRepository;
import app.devicecard4.WhitelistRepository;
import app.events2.MeetingMicController;

public final class DeviceTaskRunnable implements Runnable {

    public final int kind;
    public final DeviceInfo deviceInfo;

    public DeviceTaskRunnable(int kind, DeviceInfo deviceInfo) {
        this.kind = kind;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final void run() {
        DeviceInfo deviceInfo = this.deviceInfo;
        switch (this.kind) {
            case 0:
                HearingEnhancementRepository.getInstance().updateName(deviceInfo.getDeviceAddress(), deviceInfo.getDeviceName());
                EqRepository.getInstance().requestAllEqInfo(deviceInfo.getDeviceAddress());
                return;
            default:
                // The lookup uses product id plus device name. A missing config or a missing
                // function block ends the task with no effect.
                WhitelistConfigDTO whitelistConfigDTO = WhitelistRepository.getInstance().getConfigById(deviceInfo.getProductId(), deviceInfo.getDeviceName());
                if (whitelistConfigDTO != null && whitelistConfigDTO.getFunction() != null) {
                    // A null meeting-assistant flag counts as false because of the default
                    // argument.
                    if (BooleanUtils.toBoolean(whitelistConfigDTO.getFunction().getMeetingAssistant(), false)) {
                        Context context = AppContext.application;
                        if (DeviceUtils.isSupported(context)) {
                            // Reading the singleton makes sure the controller is created
                            MeetingMicController meetingMicController = MeetingMicController.SingletonHolder.instance;
                        }
                    }
                }
                return;
        }
    }
}
