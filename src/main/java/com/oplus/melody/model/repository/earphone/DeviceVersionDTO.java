package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.btsdk.api.data.VersionInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Firmware version of one part of an earphone. */
public class DeviceVersionDTO {
    /** The part this version belongs to: 1 left earbud, 2 right earbud. */
    private int mDeviceType;
    private String mHardware;
    private String mRunning;
    private String mVendorCode;

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public String getHardware() {
        return this.mHardware;
    }

    public String getRunning() {
        return this.mRunning;
    }

    public String getVendorCode() {
        return this.mVendorCode;
    }

    /**
     * The versions a headset reported, one DTO per part (deviceType), in the order the parts first
     * appear. Of each part's versions, type 2 is the running firmware (as HeytapDeviceUtil reads
     * it), 1 the hardware and 3 the vendor code; other types are left out. A null list gives an
     * empty one.
     */
    public static List<DeviceVersionDTO> fromVersionList(List<VersionInfo> versionInfoList) {
        Map<Integer, DeviceVersionDTO> byDevice = new LinkedHashMap<>();
        if (versionInfoList != null) {
            for (VersionInfo info : versionInfoList) {
                if (info == null) {
                    continue;
                }
                DeviceVersionDTO dto = byDevice.get(info.getDeviceType());
                if (dto == null) {
                    dto = new DeviceVersionDTO();
                    dto.mDeviceType = info.getDeviceType();
                    byDevice.put(info.getDeviceType(), dto);
                }
                switch (info.getVersionType()) {
                    case 1:
                        dto.mHardware = info.getVersion();
                        break;
                    case 2:
                        dto.mRunning = info.getVersion();
                        break;
                    case 3:
                        dto.mVendorCode = info.getVersion();
                        break;
                    default:
                        break;
                }
            }
        }
        return new ArrayList<>(byDevice.values());
    }
}
