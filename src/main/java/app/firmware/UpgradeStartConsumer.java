/*
 * Receives the downloaded firmware file and starts the auto upgrade for one address. If LE Audio
 * is supported and the device is an LE Audio device, it first asks EarphoneRepository2 to switch
 * LE Audio, and SetLeAudioCallback continues once that future completes. Otherwise it calls
 * startAutoUpgradeAfterLoading directly.
 */
package app.firmware;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.io.File;
import java.util.function.Consumer;

import app.async.FeatureOptions;
import app.bluetooth8.BluetoothUtil;

public final class UpgradeStartConsumer implements Consumer {
    public final FirmwareRepository2 repository;
    public final String address;
    public final FirmwareValueHolder statusHolder;
    public final EarphoneDTO device;

    public UpgradeStartConsumer(FirmwareRepository2 repository, String address, FirmwareValueHolder statusHolder, EarphoneDTO device) {
        this.repository = repository;
        this.address = address;
        this.statusHolder = statusHolder;
        this.device = device;
    }

    @Override
    public final void accept(Object t) {
        File file = (File) t;
        boolean isDebug = LogUtil2.isVerboseEnabled();
        String address = this.address;
        // The verbose message, with file and address concatenated, is built only when verbose
        // logging is on.
        if (isDebug) {
            LogUtil2.verbose("FirmwareRepository", "startAutoUpgradeInner startUpgrade. file=" + file + " mac=" + address);
        }
        if (FeatureOptions.isLeAudioSupported() && BluetoothUtil.isLeAudioDevice(address)) {
            EarphoneRepository2.getInstance().switchLeAudio(1, 1, address).whenComplete(new SetLeAudioCallback(repository, address, file, statusHolder, device));
        } else {
            repository.startAutoUpgradeAfterLoading(file, address);
        }
    }
}
