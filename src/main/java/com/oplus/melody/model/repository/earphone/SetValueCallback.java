/*
 * Handles the outcome of an earphone set-value command, given as a status result plus a throwable,
 * and either records a usage event or logs the failure. The stored mode picks one of two paths.
 * Both read the command status only when no throwable arrived, treat status 0 as success, and then
 * look up the device through the repository to fill in the tracking call.
 */
package com.oplus.melody.model.repository.earphone;

import app.feature.FeatureType;
import app.util.SharedUtils;
import com.oplus.melody.common.util.LogUtil;

import java.util.function.BiConsumer;

public final class SetValueCallback implements BiConsumer {
    public final int mode;
    public final String address;
    public final int value;
    public final EarphoneRepository repository;

    public SetValueCallback(EarphoneRepository earphoneRepository, String address, int value, int mode) {
        this.mode = mode;
        this.repository = earphoneRepository;
        this.address = address;
        this.value = value;
    }

    @Override
    public final void accept(Object result, Object error) {
        String address = this.address;
        int value = this.value;
        EarphoneRepository earphoneRepository = this.repository;
        int mode = this.mode;
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) result;
        Throwable throwable = (Throwable) error;
        earphoneRepository.getClass();
        // mode 0 reports a volume change, any other mode a tap level change
        switch (mode) {
            // The default branch comes before case 0 and returns, so only mode 0 falls out of the
            // switch into the volume handling below.
            default: {
                // When a throwable is present, the status is never read, so result may be null in
                // that case.
                if (throwable == null) {
                    int status = earphoneAddressStatus.getSetCommandStatus();
                    if (status == 0) {
                        // Unlike the mode 0 path, no refreshDevice call comes before this lookup.
                        EarphoneDTO earphoneDTO = earphoneRepository.getDeviceInfo(address);
                        String productId = earphoneDTO.getProductId();
                        String deviceInfo = EarphoneUtils.getDeviceName(earphoneDTO);
                        FeatureType featureType = FeatureType.NOISE_REDUCE;
                        // Uses event id 86, with the set value passed as text; for example, value
                        // 3 is sent as "3".
                        SharedUtils.trackFunClick(86, productId, address, deviceInfo, String.valueOf(value));
                    } else {
                        LogUtil.warn("EarphoneRepository", "setTapLevelSettingValue fail, getSetCommandStatus " + status);
                    }
                } else {
                    LogUtil.error("EarphoneRepository", "setTapLevelSettingValue set value " + value, throwable);
                }
                return;
            }
            case 0:
        }
        if (throwable == null) {
            int status = earphoneAddressStatus.getSetCommandStatus();
            if (status == 0) {
                // refreshDevice is called before getDeviceInfo on this path, and the event id here
                // is 62 rather than 86.
                earphoneRepository.refreshDevice(address);
                EarphoneDTO earphoneDTO = earphoneRepository.getDeviceInfo(address);
                String productId = earphoneDTO.getProductId();
                String deviceInfo = EarphoneUtils.getDeviceName(earphoneDTO);
                FeatureType featureType = FeatureType.NOISE_REDUCE;
                SharedUtils.trackFunClick(62, productId, address, deviceInfo, String.valueOf(value));
            } else {
                LogUtil.warn("EarphoneRepository", "setVolumeValueInfo fail, getSetCommandStatus " + status);
            }
        } else {
            LogUtil.error("EarphoneRepository", "setVolumeValueInfo set value " + value, throwable);
        }
    }
}
