package com.oplus.melody.ui.component.detail.firmwareversion;

import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.List;
import java.util.Objects;

/**
 * The firmware versions of one earphone as a version row shows them: its type ("S" for a
 * single-part headset), whether it talks over SPP, and the version lists of its parts. Two values
 * are equal when all of these are, so a row only redraws on a real change.
 */
public final class FirmwareVersionVO {
    private final String earphoneType;
    private final boolean spp;
    private final List<DeviceVersionDTO> deviceVersionList;
    private final List<DeviceVersionDTO> headsetVersionList;

    public FirmwareVersionVO(Object earphone) {
        EarphoneDTO dto = (EarphoneDTO) earphone;
        this.earphoneType = dto.getProductType();
        this.spp = dto.isSupportSpp();
        this.deviceVersionList = dto.getDeviceVersionList();
        this.headsetVersionList = dto.getHeadsetVersionList();
    }

    public String getEarphoneType() {
        return earphoneType;
    }

    public boolean isSpp() {
        return spp;
    }

    public List<DeviceVersionDTO> getDeviceVersionList() {
        return deviceVersionList;
    }

    public List<DeviceVersionDTO> getHeadsetVersionList() {
        return headsetVersionList;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FirmwareVersionVO)) {
            return false;
        }
        FirmwareVersionVO vo = (FirmwareVersionVO) other;
        return spp == vo.spp && Objects.equals(earphoneType, vo.earphoneType)
                && Objects.equals(deviceVersionList, vo.deviceVersionList)
                && Objects.equals(headsetVersionList, vo.headsetVersionList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(earphoneType, spp, deviceVersionList, headsetVersionList);
    }

    @Override
    public String toString() {
        return "FirmwareVersionVO{type=" + earphoneType + ", spp=" + spp + ", device=" + deviceVersionList
                + ", headset=" + headsetVersionList + '}';
    }
}
