/*
 * Checks a fetched firmware against the version the earphone reports, claims the device's upgrade
 * status, and then starts the firmware download as one step of a CompletableFuture chain. apply
 * receives the FirmwareDTO from the previous stage, and any throw fails the chain with an
 * ErrorFactory error. The version test runs before the status change, so a firmware that is not
 * newer leaves statusHolder untouched.
 */
package app.firmware;

import com.oplus.melody.common.util.EventReporter;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import java.util.List;
import java.util.function.Function;

import app.log.DeferredLogMessage;
import app.async.ErrorFactory;
import app.callbacks.TaggedFunction;
import app.melody.session.DispatchHandler;
import app.util.SharedUtils;

public final class AutoOtaFunction implements Function {
    public final FirmwareRepository2 repository;
    public final String address;
    public final EarphoneDTO device;
    public final FirmwareValueHolder statusHolder;
    public final int targetStatus;

    public AutoOtaFunction(FirmwareRepository2 repository, String address, EarphoneDTO device, FirmwareValueHolder statusHolder, int targetStatus) {
        this.repository = repository;
        this.address = address;
        this.device = device;
        this.statusHolder = statusHolder;
        this.targetStatus = targetStatus;
    }

    @Override
    public final Object apply(Object t) {
        FirmwareDTO firmware = (FirmwareDTO) t;

        String fwVersion = firmware.getSoftwareVersion();
        List<DeviceVersionDTO> deviceVersions = device.getDeviceVersionList();
        String address = this.address;
        String currentVersion = EarphoneUtils.getDeviceSoftwareVersion(address, deviceVersions);

        // A fetched version that compareVersion ranks equal to or below the current one ends the
        // chain with code 304 instead of downloading again.
        if (EventReporter.compareVersion(fwVersion, currentVersion) <= 0) {
            throw ErrorFactory.create(304, "Firmware not modified new=" + fwVersion + " old=" + currentVersion);
        }

        FirmwareValueHolder statusHolder = this.statusHolder;
        int targetStatus = this.targetStatus;
        // The status must move from targetStatus to 1 here; if it holds anything else, the chain
        // fails with a message giving the expected status and the one actually held.
        if (!statusHolder.compareAndSetStatus(targetStatus, 1)) {
            throw ErrorFactory.create(0, DispatchHandler.newLabelBuilder(targetStatus, "Firmware autoOTA expect status ", " but ").append(statusHolder.status.get()).toString());
        }

        EarphoneDTO deviceInfo = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        // Tracking needs a known earphone, so an unknown address skips it, but the download still
        // goes ahead.
        if (deviceInfo != null) {
            String productId = deviceInfo.getProductId();
            String macAddress = deviceInfo.getMacAddress();
            String productName = EarphoneUtils.getTrackInfo(deviceInfo);
            SharedUtils.trackFirmwareOta(productId, macAddress, 1, 2, productName, "");
        }

        LogUtil2.debug("FirmwareRepository", new DeferredLogMessage(fwVersion, address, 1));
        // downloadFirmware gets null as its third argument, and its future is composed with
        // TaggedFunction(25), so the caller receives the composed future.
        return repository.downloadFirmware(address, firmware, null).thenCompose((Function) new TaggedFunction(25));
    }
}
