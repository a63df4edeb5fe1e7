/*
 * Produces one of two log messages about an EarphoneDTO when get is called: kind 0 gives a fixed
 * text joined with the masked MAC address, and any other kind gives the supportSmartBluetooth
 * flag.
 */
package app.message;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Supplier;

public final class LogMessageSupplier implements Supplier {
    public final int kind;
    public final EarphoneDTO dto;

    public LogMessageSupplier(EarphoneDTO earphoneDTO, int i) {
        this.kind = i;
        this.dto = earphoneDTO;
    }

    @Override
    public final Object get() {
        // The DTO's values are read at get time, so the message shows the DTO's state at that
        // moment.
        EarphoneDTO earphoneDTO = this.dto;
        switch (kind) {
            case 0: {
                return SettingsValueFunction.concat("isImmersiveRecordAvailable hfp active earphone!", LogUtils.maskAddress(earphoneDTO.getMacAddress()));
            }
            default: {
                return SettingsValueFunction.concatBoolean("getFunctionList supportSmartBluetooth = ", earphoneDTO.getSupportSmartBluetooth());
            }
        }
    }
}
