package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The function bound to one button action on one bud. On the wire each entry is four bytes:
 * device type, button, button action, function.
 */
public class KeyFunctionInfo extends BaseDataObject {
    private int deviceType;
    private int deviceButton;
    private int buttonAction;
    private int function;

    public KeyFunctionInfo(int deviceType, int deviceButton, int buttonAction, int function) {
        this.deviceType = deviceType;
        this.deviceButton = deviceButton;
        this.buttonAction = buttonAction;
        this.function = function;
    }

    /** Reads the four-byte entry that starts at offset in data. */
    public KeyFunctionInfo(int offset, byte[] data) {
        this(data[offset] & 255, data[offset + 1] & 255, data[offset + 2] & 255, data[offset + 3] & 255);
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDeviceButton() {
        return deviceButton;
    }

    public int getButtonAction() {
        return buttonAction;
    }

    public int getFunction() {
        return function;
    }

    @Override
    public String toString() {
        return "KeyFunctionInfo{deviceType=" + deviceType + ", deviceButton=" + deviceButton
                + ", buttonAction=" + buttonAction + ", function=" + function + '}';
    }
}
