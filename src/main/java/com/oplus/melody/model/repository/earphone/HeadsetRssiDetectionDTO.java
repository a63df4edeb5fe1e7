package com.oplus.melody.model.repository.earphone;

/** How a headset's signal strength is judged for the discovery popup: the gesture type, the rssi and its adjustment, and the text shown. */
public class HeadsetRssiDetectionDTO {
    private String showInfo;
    private int gestureType;
    private int rssi;
    private int adjustRssi;

    public HeadsetRssiDetectionDTO() {
    }

    public String getShowInfo() {
        return showInfo;
    }

    public void setShowInfo(String showInfo) {
        this.showInfo = showInfo;
    }

    public int getGestureType() {
        return gestureType;
    }

    public void setGestureType(int gestureType) {
        this.gestureType = gestureType;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getAdjustRssi() {
        return adjustRssi;
    }

    public void setAdjustRssi(int adjustRssi) {
        this.adjustRssi = adjustRssi;
    }

    @Override
    public String toString() {
        return "HeadsetRssiDetectionDTO{" + "showInfo=" + showInfo + ", " + "gestureType=" + gestureType + ", " + "rssi=" + rssi + ", " + "adjustRssi=" + adjustRssi + '}';
    }
}
