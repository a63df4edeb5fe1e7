/*
 * Handles the reply to the LE audio set command during a firmware update. A command status of 0
 * with no error turns on the earphone function for the address. Once that call completes, the same
 * file, value holder and earphone are handed to LeAudioFirmwareCallback. Any other outcome is
 * logged, and the value holder is asked to move its status from 1 to 4.
 */
package app.firmware;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class SetLeAudioCallback implements BiConsumer {
    public final File file;
    public final FirmwareRepository2 repository;
    public final EarphoneDTO earphone;
    public final FirmwareValueHolder callback;
    public final String address;

    public SetLeAudioCallback(FirmwareRepository2 firmwareRepository2, String address, File file, FirmwareValueHolder valueHolder, EarphoneDTO earphoneDTO) {
        this.repository = firmwareRepository2;
        this.address = address;
        this.file = file;
        this.callback = valueHolder;
        this.earphone = earphoneDTO;
    }

    @Override
    public final void accept(Object result, Object error) {
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) result;
        Throwable throwable = (Throwable) error;
        FirmwareRepository2 firmwareRepository2 = this.repository;
        // A missing status object maps to -1, so it is treated as a failure, the same as an error.
        int commandStatus = earphoneAddressStatus != null ? earphoneAddressStatus.getSetCommandStatus() : -1;
        FirmwareValueHolder firmwareValueHolder = this.callback;
        String address = this.address;
        if (throwable == null && commandStatus == 0) {
            CompletableFuture future = EarphoneRepository2.getInstance().setFunction(address, true);
            EarphoneDTO earphoneDTO = this.earphone;
            File file = this.file;
            future.whenComplete(new LeAudioFirmwareCallback(firmwareRepository2, address, file, firmwareValueHolder, earphoneDTO, 0));
        } else {
            StringBuilder message = new StringBuilder().append("m_spp_le.setLeAudioAction error, commandStatus: ");
            message = message.append(commandStatus).append(", addr:").append(LogUtil2.maskAddress(address));
            LogUtil2.log(5, "FirmwareRepository", message.toString(), throwable);
            // Failure is reported through the holder's status change from 1 to 4 rather than by
            // throwing.
            firmwareValueHolder.compareAndSetStatus(1, 4);
        }
    }
}
