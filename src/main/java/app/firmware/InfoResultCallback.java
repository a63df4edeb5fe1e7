/*
 * Completion callback for two kinds of info request, taking a result and a throwable in the shape
 * a future's completion callback receives. The firmware form logs the fetched version and, on
 * success, records an OTA tracking event for the device. The zen mode form routes the outcome to
 * ZenModeRepository2's success handler or its error handler.
 */
package app.firmware;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.FirmwareInfoDO;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;

import app.util.SharedUtils;

import java.util.function.BiConsumer;

public final class InfoResultCallback implements BiConsumer {
    public final String tag;
    public final String address;
    // 0: firmware info result, 1: zen mode info result
    public final int mode;
    public final Object target;

    public InfoResultCallback(ZenModeRepository2 zenModeRepository2, String address, String tag) {
        this.mode = 1;
        this.target = zenModeRepository2;
        this.address = address;
        this.tag = tag;
    }

    /**
     * In the firmware form, address appears only in the log line, while target carries the device
     * address used for the earphone lookup and for tracking.
     */
    public InfoResultCallback(String address, String tag, String target) {
        this.mode = 0;
        this.address = address;
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void accept(Object result, Object error) {
        String address = this.address;
        Object target = this.target;
        switch (mode) {
            // Any mode other than 1 takes this branch, so mode 0 lands here.
            default: {
                String version;
                FirmwareInfoDO firmwareInfoDO = (FirmwareInfoDO) result;
                Throwable throwable = (Throwable) error;
                if (firmwareInfoDO != null) {
                    version = firmwareInfoDO.getVersion();
                } else {
                    version = null;
                }
                LogUtil2.logResult("FirmwareRepository", new StringBuilder().append("requestFirmwareInfo(").append(address).append(") version=").append(version).toString(), throwable);
                // A failed request is only logged; no tracking event is sent for it.
                if (throwable != null) break;
                EarphoneRepository2 earphoneRepository2 = EarphoneRepository2.getInstance();
                String deviceAddress = (String) target;
                String trackingValue = EarphoneUtils.getTrackingValue(earphoneRepository2.getEarphone(deviceAddress));
                // A missing version is sent as an empty string rather than null.
                if (version == null) {
                    version = "";
                }
                SharedUtils.trackFirmwareOta(this.tag, deviceAddress, 2, 1001, trackingValue, version);
                break;
            }
            case 1: {
                ZenModeInfoDO zenModeInfoDO = (ZenModeInfoDO) result;
                Throwable throwable = (Throwable) error;
                ZenModeRepository2 zenModeRepository2 = (ZenModeRepository2) target;
                String tag = this.tag;
                // A null result without an error still counts as a failure and is reported through
                // handleZenModeInfoError.
                if (zenModeInfoDO != null && throwable == null) {
                    zenModeRepository2.handleZenModeInfo(address, zenModeInfoDO, tag);
                } else {
                    zenModeRepository2.handleZenModeInfoError(address, tag);
                }
                break;
            }
        }
    }
}
