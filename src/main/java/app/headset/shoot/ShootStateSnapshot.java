/*
 * Reads three on/off flags from an EarphoneDTO once, at construction, and exposes them read-only
 * afterwards.
 */
package app.headset.shoot;

import com.oplus.melody.common.data.BtEventData;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;

public class ShootStateSnapshot extends BtEventData {
    private boolean mDeviceConnected;
    private boolean mSoundRecordOpened;
    private boolean mTakePhotoOpened;

    public ShootStateSnapshot(EarphoneDTO earphoneDTO) {
        // Each flag is true only for one exact code: click-to-take-pic status 1, connection state
        // 2 and sound record status 1. Any other code gives false.
        boolean opened = true;
        this.mTakePhotoOpened = earphoneDTO.getClickToTakePicStatus() == 1;
        this.mDeviceConnected = earphoneDTO.getConnectionState() == 2;
        if (earphoneDTO.getHeadsetSoundRecordStatus() != 1) {
            opened = false;
        }
        this.mSoundRecordOpened = opened;
    }

    public boolean isDeviceConnected() {
        return this.mDeviceConnected;
    }

    public boolean isSoundRecordOpened() {
        return this.mSoundRecordOpened;
    }

    public boolean isTakePhotoOpened() {
        return this.mTakePhotoOpened;
    }
}
