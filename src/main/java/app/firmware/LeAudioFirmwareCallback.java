package app.firmware;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.io.File;
import java.util.function.BiConsumer;

/**
 * Kind 0: the end of enabling the LE audio function before a firmware upgrade. A set-command status
 * of 0 without error starts the upgrade with the loaded file; otherwise it is logged and the
 * holder's status moves from 1 (loading) to 4 (failed), as SetLeAudioCallback does.
 */
public final class LeAudioFirmwareCallback implements BiConsumer {
    public final FirmwareRepository2 repository;
    public final String address;
    public final File file;
    public final FirmwareValueHolder holder;
    public final EarphoneDTO earphone;
    public final int kind;

    public LeAudioFirmwareCallback(FirmwareRepository2 repository, String address, File file, FirmwareValueHolder holder, EarphoneDTO earphone, int kind) {
        this.repository = repository;
        this.address = address;
        this.file = file;
        this.holder = holder;
        this.earphone = earphone;
        this.kind = kind;
    }

    @Override
    public final void accept(Object result, Object error) {
        switch (this.kind) {
            default:
                EarphoneAddressStatus status = (EarphoneAddressStatus) result;
                Throwable throwable = (Throwable) error;
                int commandStatus = status != null ? status.getSetCommandStatus() : -1;
                if (throwable == null && commandStatus == 0) {
                    this.repository.startAutoUpgradeAfterLoading(this.file, this.address);
                } else {
                    LogUtil2.log(5, "FirmwareRepository", "m_spp_le.setFunction error, commandStatus: " + commandStatus + ", addr:" + LogUtil2.maskAddress(this.address), throwable);
                    this.holder.compareAndSetStatus(1, 4);
                }
                return;
        }
    }
}
