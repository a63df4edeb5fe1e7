/*
 * Holds one button binding as four ints, filled either directly or by copying the matching getters
 * of the SDK's KeyFunctionInfo. Device type, button and action are fixed once built, and only the
 * function can be reassigned afterwards.
 */
package com.oplus.melody.model.repository.earphone;

/** The function bound to one button action on one bud. */
public class KeyFunctionInfoDTO {
    private int mDeviceType;
    private int mDeviceButton;
    private int mButtonAction;
    private int mFunction;

    public KeyFunctionInfoDTO(int deviceType, int deviceButton, int buttonAction, int function) {
        this.mDeviceType = deviceType;
        this.mDeviceButton = deviceButton;
        this.mButtonAction = buttonAction;
        this.mFunction = function;
    }

    /**
     * Calls the getters on info straight away, so a null info throws a NullPointerException.
     */
    public KeyFunctionInfoDTO(com.oplus.melody.btsdk.api.data.KeyFunctionInfo info) {
        this(info.getDeviceType(), info.getDeviceButton(), info.getButtonAction(), info.getFunction());
    }

    public int getDeviceType() {
        return this.mDeviceType;
    }

    public int getDeviceButton() {
        return this.mDeviceButton;
    }

    public int getButtonAction() {
        return this.mButtonAction;
    }

    public int getFunction() {
        return this.mFunction;
    }

    public void setFunction(int function) {
        this.mFunction = function;
    }
}
