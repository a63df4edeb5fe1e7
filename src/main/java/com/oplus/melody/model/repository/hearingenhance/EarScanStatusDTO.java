/*
 * Holds one scan status report as a mutable bean: the no-argument constructor leaves the address
 * null and both numbers 0 until the setters fill them.
 */
package com.oplus.melody.model.repository.hearingenhance;

/** The ear-scan status an earphone (by address) reports for a hearing type. */
public class EarScanStatusDTO {
    private String address;
    private int hearingType;
    private int status;

    public EarScanStatusDTO() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getHearingType() {
        return hearingType;
    }

    public void setHearingType(int hearingType) {
        this.hearingType = hearingType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Prints all three fields, the address included.
        return "EarScanStatusDTO{" + "address=" + address + ", " + "hearingType=" + hearingType + ", " + "status=" + status + '}';
    }
}
