/*
 * Copies the address, codec type and hi-res state out of an EarphoneDTO once, at construction, so
 * later changes to that DTO do not show through these getters.
 */
package app.mapper2;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class EarphoneSnapshot extends BtEventData {
    private final int mCodecType;
    private final boolean mHiResOn;
    private final String mAddress;

    public String getAddress() {
        return mAddress;
    }

    public int getCodecType() {
        return mCodecType;
    }

    public boolean isHighToneQualityOn() {
        return mHiResOn;
    }

    public EarphoneSnapshot(EarphoneDTO earphoneDTO) {
        this.mAddress = earphoneDTO.getMacAddress();
        // Only a status of exactly 1 counts as on; 0, 2 or any other value gives false.
        this.mHiResOn = earphoneDTO.getHighToneQualityStatus() == 1;
        this.mCodecType = earphoneDTO.getCodecType();
    }


}
