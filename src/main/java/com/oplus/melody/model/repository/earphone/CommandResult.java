package com.oplus.melody.model.repository.earphone;

/** The earphone's answer to a set command: the device address and the status code, 0 for success. */
public class CommandResult {
    private final String mAddress;
    private final int mSetCommandStatus;

    public CommandResult(String address, int setCommandStatus) {
        this.mAddress = address;
        this.mSetCommandStatus = setCommandStatus;
    }

    public String getAddress() {
        return this.mAddress;
    }

    public int getSetCommandStatus() {
        return this.mSetCommandStatus;
    }

    @Override
    public String toString() {
        return "CommandResult{address=" + this.mAddress + ", setCommandStatus=" + this.mSetCommandStatus + '}';
    }
}
