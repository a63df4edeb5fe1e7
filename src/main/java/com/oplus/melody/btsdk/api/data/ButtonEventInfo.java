package com.oplus.melody.btsdk.api.data;

/**
 * A button of the headset at address used while it is in the control guide mode: the earbud
 * (device type), the button, the action and the function the headset ran for it.
 */
public class ButtonEventInfo extends JsonEventInfo {
    public static final Creator<ButtonEventInfo> CREATOR = creator(ButtonEventInfo.class);

    public String address;
    public int deviceType;
    public int button;
    public int action;
    public int function;
}
