package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The wearing state of one part of the headset (deviceType): in the ear, in the box, whether
 * the box cover is closed, and whether the headset asks for a reminder that it may be lost.
 */
public class StatusInfo extends BaseDataObject {
    private int deviceType;
    private boolean inEar;
    private boolean inBox;
    private boolean boxCoverClosed;
    private boolean needSafeRemind;

    public StatusInfo() {
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public boolean isInEar() {
        return inEar;
    }

    public void setInEar(boolean inEar) {
        this.inEar = inEar;
    }

    public boolean isInBox() {
        return inBox;
    }

    public void setInBox(boolean inBox) {
        this.inBox = inBox;
    }

    public boolean isBoxCoverClosed() {
        return boxCoverClosed;
    }

    public void setBoxCoverClosed(boolean boxCoverClosed) {
        this.boxCoverClosed = boxCoverClosed;
    }

    public boolean isNeedSafeRemind() {
        return needSafeRemind;
    }

    public void setNeedSafeRemind(boolean needSafeRemind) {
        this.needSafeRemind = needSafeRemind;
    }
}
