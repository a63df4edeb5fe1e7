/*
 * Lazily builds a debug log line for a headset tip-cleaning DTO, so the formatting cost is paid
 * only when get() is called. The type field picks one of two prefixes, and the chosen prefix is
 * joined with the DTO's formatted text.
 */
package dranebex;

import app.ai.helpers.DtoFormatter;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO;

import java.text.SimpleDateFormat;
import java.util.function.Supplier;

public final class CleanTipSupplier implements Supplier {

    /** 0 ➜ “immediateNotifyCleanTip:”   1 ➜ “notifyTipCleanDto:” */
    public final int type;
    public final HeadsetTipCleanDTO dto;

    public CleanTipSupplier(HeadsetTipCleanDTO dto, int type) {
        this.type = type;
        this.dto = dto;
    }

    @Override
    public final Object get() {
        HeadsetTipCleanDTO dto = this.dto;
        switch (this.type) {
            case 0: {
                SimpleDateFormat fmt = DtoFormatter.DATE_FORMAT;
                return SettingsValueFunction.concat(
                        "immediateNotifyCleanTip:",
                        DtoFormatter.format(dto));
            }
            // Every type other than 0 lands here, not only 1.
            default: {
                SimpleDateFormat fmt = DtoFormatter.DATE_FORMAT;
                return SettingsValueFunction.concat(
                        "notifyTipCleanDto:",
                        DtoFormatter.format(dto));
            }
        }
    }
}
