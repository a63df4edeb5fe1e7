/*
 * Holds a snapshot of an earphone's game-mode state. The values are copied from an EarphoneDTO
 * once, in the constructor, and are then exposed read-only through getters. Nothing updates them
 * afterwards, so a fresh instance is needed to see new state.
 */
package app.gamemode;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;

public class GameModeVO extends BtEventData {
    private static final String TAG = "GameModeVO";
    private String mAddress;
    private int mConnectionState;
    private boolean mMainEnable;
    private boolean mSupportGameSound;
    private int mStatus;

    public GameModeVO(EarphoneDTO earphoneDTO) {
        // The defaults set here are all overwritten below. The DTO is read without a null check,
        // so a null DTO throws NullPointerException.
        this.mStatus = -1;
        this.mSupportGameSound = false;
        this.mMainEnable = false;
        this.mConnectionState = 0;
        this.mSupportGameSound = EarphoneUtils.isSupportCapability(1059, earphoneDTO.getEarCapability());
        // Only a main status of exactly 1 counts as enabled; 0 or any other value gives false.
        this.mMainEnable = earphoneDTO.getGameModeMainStatus() == 1;
        this.mStatus = earphoneDTO.getGameModeStatus();
        this.mConnectionState = earphoneDTO.getConnectionState();
        this.mAddress = earphoneDTO.getMacAddress();
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public int getStatus() {
        return this.mStatus;
    }

    public boolean isMainEnable() {
        return this.mMainEnable;
    }

    public boolean isSupportGameSound() {
        return this.mSupportGameSound;
    }
}
