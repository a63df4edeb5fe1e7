/*
 * An immutable value of the earphone's address and the interruption's type and reason, all fixed
 * by the constructor; unlike the JSON event infos it is not Parcelable.
 */
package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/** An interruption an earphone reports (event 1048691): its address, type and reason. */
public class InterruptInfo extends BaseDataObject {
    private final String address;
    private final int interruptType;
    private final int interruptReason;

    public InterruptInfo(String address, int interruptType, int interruptReason) {
        this.address = address;
        this.interruptType = interruptType;
        this.interruptReason = interruptReason;
    }

    public String getAddress() {
        return address;
    }

    public int getInterruptType() {
        return interruptType;
    }

    public int getInterruptReason() {
        return interruptReason;
    }

    @Override
    public String toString() {
        // Leaves out the address, so it does not reach the log.
        return "InterruptInfo{type=" + interruptType + ", reason=" + interruptReason + '}';
    }
}
