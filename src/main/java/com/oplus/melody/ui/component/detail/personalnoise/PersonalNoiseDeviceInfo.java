/*
 * An immutable snapshot of an earphone's MAC address and whether its personal noise status is on,
 * copied from an EarphoneDTO at construction.
 */
package com.oplus.melody.ui.component.detail.personalnoise;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class PersonalNoiseDeviceInfo extends BtEventData {
    private final String mAddress;
    private final boolean mPersonalNoiseStatusOn;

    public PersonalNoiseDeviceInfo(EarphoneDTO earphoneDTO) {
        this.mAddress = earphoneDTO.getMacAddress();
        // Only status code 1 counts as on; 0 or any other code gives false.
        this.mPersonalNoiseStatusOn = earphoneDTO.getPersonalNoiseStatus() == 1;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public boolean isPersonalNoiseStatusOn() {
        return this.mPersonalNoiseStatusOn;
    }
}
