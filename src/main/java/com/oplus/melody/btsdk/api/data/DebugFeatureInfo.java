package com.oplus.melody.btsdk.api.data;

import java.util.List;

/**
 * The debug log levels of a headset's modules for one log type, as the headset reports them and
 * as the app sends them (an intent extra).
 */
public class DebugFeatureInfo extends JsonEventInfo {
    public static final Creator<DebugFeatureInfo> CREATOR = creator(DebugFeatureInfo.class);

    private String address;
    private int type;
    private List<DebugModuleInfo> debugModuleList;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DebugModuleInfo> getDebugModuleList() {
        return debugModuleList;
    }

    public void setDebugModuleList(List<DebugModuleInfo> debugModuleList) {
        this.debugModuleList = debugModuleList;
    }

    @Override
    public String toString() {
        return "DebugFeatureInfo{address=" + address + ", type=" + type + ", debugModuleList="
                + debugModuleList + "}";
    }
}
