/*
 * Builds a log message about one EarphoneDTO only when get() is called, with the kind fixed at
 * construction choosing the message. Kinds 0 to 4 each read a different field of the DTO. Any
 * other kind hands the whole DTO to MelodyAssistantApiProvider.describeNoiseReductionSuccess and
 * returns what it gives back.
 */
package app.hearing2;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.assistant.MelodyAssistantApiProvider;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Supplier;

public final class ControllerRegistry implements Supplier {
    public final int kind;
    public final EarphoneDTO dto;

    public ControllerRegistry(EarphoneDTO earphoneDTO, int kind) {
        this.kind = kind;
        this.dto = earphoneDTO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return SettingsValueFunction.concatBoolean("hasHeadTracker.getHasHeadTracker isActive: ", this.dto.isActive());
            case 1:
                // Kinds 1 to 3 pass the MAC address through LogUtil2.mask before putting it in the
                // text, while kind 4 logs the raw connection state.
                return SettingsValueFunction.concat("getBinauralRecordConnectedAddress earphone! ", LogUtil2.mask(this.dto.getMacAddress()));
            case 2:
                return "sppCoverOpen: IGNORE boxOpen " + LogUtil2.mask(this.dto.getMacAddress());
            case 3:
                return "sppCoverOpen: IGNORE inactive " + LogUtil2.mask(this.dto.getMacAddress());
            case 4:
                return "onEnterFindModeFailed getConnectionState = " + this.dto.getConnectionState();
            default:
                return MelodyAssistantApiProvider.describeNoiseReductionSuccess(this.dto);
        }
    }
}
