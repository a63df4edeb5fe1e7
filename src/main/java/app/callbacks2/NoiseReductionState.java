/*
 * Captures a snapshot of an earphone's noise reduction state from an EarphoneDTO at construction
 * and exposes it through getters. Connection states, ear status and mode indexes are copied
 * straight from the DTO, and ear-status support comes from its capability list. The UI version,
 * mode list and real-time strong reduction flag come from the whitelist config found by product id
 * and name. While loading the mode list, each mode's type-7 child is moved to the end of its
 * children.
 */
package app.callbacks2;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;

import java.util.ArrayList;
import java.util.List;

import app.devicecard4.WhitelistRepository;

public final class NoiseReductionState extends BtEventData {
    private int mConnectionState;
    private int mCurrentNoiseReductionModeIndex;
    private EarStatusDTO mEarStatus;
    private int mHeadsetConnectionState;
    private int mIntelligentNoiseReductionModeIndex;
    private boolean mIsCapabilityReady;
    private List<WhitelistConfigDTO.NoiseReductionMode> mNoiseReductionModeList;
    private int mNoiseReductionUIVersion;
    private NoiseReductionInfoDTO mSupportNoiseReductionInfo;
    private boolean mSupportEarStatus;
    private boolean mSupportStrongNoiseReductionRealTime;

    public NoiseReductionState(EarphoneDTO earphoneDTO) {
        this.mCurrentNoiseReductionModeIndex = -1;
        this.mIntelligentNoiseReductionModeIndex = -1;
        this.mConnectionState = 0;
        this.mHeadsetConnectionState = 0;
        // UI version 1, an empty mode list and no real-time strong reduction stay in place when no
        // whitelist config or no function section is found.
        this.mNoiseReductionUIVersion = 1;
        this.mNoiseReductionModeList = new ArrayList();
        this.mSupportStrongNoiseReductionRealTime = false;
        this.mSupportNoiseReductionInfo = null;
        this.mEarStatus = earphoneDTO.getEarStatus();
        this.mCurrentNoiseReductionModeIndex = earphoneDTO.getNoiseReductionModeIndex();
        this.mIntelligentNoiseReductionModeIndex = earphoneDTO.getIntelligentNoiseReductionModeIndex();
        this.mConnectionState = earphoneDTO.getConnectionState();
        this.mHeadsetConnectionState = earphoneDTO.getHeadsetConnectionState();
        this.mSupportNoiseReductionInfo = earphoneDTO.getSupportNoiseReductionInfo();
        this.mIsCapabilityReady = earphoneDTO.isCapabilityReady();
        List<Integer> earCapability = earphoneDTO.getEarCapability();
        // When the capability list is empty, ear-status support keeps its default of false;
        // otherwise it is true only if capability 265 is listed.
        boolean noCapability = AppContext.isEmpty(earCapability);
        if (!noCapability) {
            this.mSupportEarStatus = EarphoneUtils.containsCapability(265, earCapability);
        }
        WhitelistConfigDTO whitelistConfig = WhitelistRepository.getInstance().getWhitelistConfig(earphoneDTO.getProductId(), earphoneDTO.getName());
        if (whitelistConfig == null) {
            return;
        }
        WhitelistConfigDTO.Function function = whitelistConfig.getFunction();
        if (function != null) {
            this.mNoiseReductionUIVersion = function.getNoiseReductionUIVersion();
            // The list from the config replaces the empty default and may be null, in which case
            // getNoiseReductionModeList returns null and no children are reordered.
            this.mNoiseReductionModeList = function.getNoiseReductionMode();
            this.mSupportStrongNoiseReductionRealTime = BooleanUtils.toBoolean(function.getStrongNoiseReductionRealTime(), false);
            List<WhitelistConfigDTO.NoiseReductionMode> list = this.mNoiseReductionModeList;
            if (list == null || list.isEmpty()) {
                return;
            }
            for (WhitelistConfigDTO.NoiseReductionMode noiseReductionMode : this.mNoiseReductionModeList) {
                // Modes that are null or have no children are left untouched.
                if (!(noiseReductionMode == null || noiseReductionMode.getChildrenMode() == null || noiseReductionMode.getChildrenMode().isEmpty())) {
                    ArrayList arrayList = new ArrayList();
                    // Mode type 7 is moved to the end of the children list
                    WhitelistConfigDTO.NoiseReductionMode lastMode = null;
                    for (WhitelistConfigDTO.NoiseReductionMode childMode : noiseReductionMode.getChildrenMode()) {
                        if (childMode != null) {
                            // For children of types [7, 2, 7, 5], the loop keeps 2 and 5 in order
                            // while each type-7 child overwrites lastMode, so the result is [2, 5,
                            // 7] holding only the last type-7 child; null children are skipped.
                            if (childMode.getModeType() == 7) {
                                lastMode = childMode;
                            } else {
                                arrayList.add(childMode);
                            }
                        }
                    }
                    if (lastMode != null) {
                        arrayList.add(lastMode);
                    }
                    // The rebuilt list replaces the children even when nothing moved, which also
                    // drops any null entries.
                    noiseReductionMode.setChildrenMode(arrayList);
                }
            }
        }
    }

    public int getConnectionState() {
        return this.mConnectionState;
    }

    public int getCurrentNoiseReductionModeIndex() {
        return this.mCurrentNoiseReductionModeIndex;
    }

    public EarStatusDTO getEarStatus() {
        return this.mEarStatus;
    }

    public int getHeadsetConnectionState() {
        return this.mHeadsetConnectionState;
    }

    public int getIntelligentNoiseReductionModeIndex() {
        return this.mIntelligentNoiseReductionModeIndex;
    }

    public List<WhitelistConfigDTO.NoiseReductionMode> getNoiseReductionModeList() {
        return this.mNoiseReductionModeList;
    }

    public int getNoiseReductionUIVersion() {
        return this.mNoiseReductionUIVersion;
    }

    public NoiseReductionInfoDTO getSupportNoiseReductionInfo() {
        return this.mSupportNoiseReductionInfo;
    }

    public boolean isCapabilityReady() {
        return this.mIsCapabilityReady;
    }

    public boolean isSupportEarStatus() {
        return this.mSupportEarStatus;
    }

    public boolean supportStrongNoiseReductionRealTime() {
        return this.mSupportStrongNoiseReductionRealTime;
    }
}
