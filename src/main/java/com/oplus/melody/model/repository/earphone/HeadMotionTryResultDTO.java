package com.oplus.melody.model.repository.earphone;

/** The result an earphone (by address) reports for one head-motion try: 0 and 1 the step done, 2 timed out, 3 failed during a call. */
public class HeadMotionTryResultDTO {
    private String address;
    private int resultCode;

    public HeadMotionTryResultDTO() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "HeadMotionTryResultDTO{" + "address=" + address + ", " + "resultCode=" + resultCode + '}';
    }
}
