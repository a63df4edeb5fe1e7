/*
 * A mutable holder filled field by field through setters, plus a static helper that formats a raw
 * packet for the log. isEvent decides which pair carries meaning: session and VAD status for an
 * event, operate type and response status for an answer; the class does not enforce this, and
 * unset fields read 0 or false.
 */
package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * The one-shot state of the earphone at address (event 1048682): either an event the earphone
 * sends by itself (session and VAD status) or the answer to a one-shot command (operate type and
 * response status), with the wake-up switch and the audio format it records in.
 */
public class OneshotStateInfo extends BaseDataObject {
    /**
     * Null until setAddress is called.
     */
    private String address;
    private boolean isEvent;
    private int earphoneSessionStatus;
    private int vadStatus;
    private int operateType;
    private int rspStatus;
    /**
     * Kept as the int the earphone sends, not as a boolean; any value is stored.
     */
    private int wakeupSwitch;
    private boolean isSupportOneshot;
    private int channelNum;
    private int sampleRateType;
    /**
     * sampleRateType and sampleRate are held apart; nothing here derives one from the other.
     */
    private int sampleRate;

    /** The log line for a one-shot state packet of the given length. */
    public static String describe(int length, byte[] data) {
        // The length is printed as passed; it is not checked against data.length.
        StringBuilder builder = new StringBuilder("OneshotStateInfo packet length = ").append(length).append(", data = ");
        // A null array leaves only the prefix, ending in "data = ".
        if (data != null) {
            for (byte b : data) {
                // Each byte becomes two uppercase hex digits with no separator; %02X on a negative
                // byte prints its low eight bits, so -1 gives FF and 10 gives 0A.
                builder.append(String.format("%02X", b));
            }
        }
        return builder.toString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public void setEvent(boolean event) {
        this.isEvent = event;
    }

    public int getEarphoneSessionStatus() {
        return earphoneSessionStatus;
    }

    public void setEarphoneSessionStatus(int earphoneSessionStatus) {
        this.earphoneSessionStatus = earphoneSessionStatus;
    }

    public int getVadStatus() {
        return vadStatus;
    }

    public void setVadStatus(int vadStatus) {
        this.vadStatus = vadStatus;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public int getRspStatus() {
        return rspStatus;
    }

    public void setRspStatus(int rspStatus) {
        this.rspStatus = rspStatus;
    }

    public int getWakeupSwitch() {
        return wakeupSwitch;
    }

    public void setWakeupSwitch(int wakeupSwitch) {
        this.wakeupSwitch = wakeupSwitch;
    }

    public boolean isSupportOneshot() {
        return isSupportOneshot;
    }

    public void setSupportOneshot(boolean supportOneshot) {
        this.isSupportOneshot = supportOneshot;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public int getSampleRateType() {
        return sampleRateType;
    }

    public void setSampleRateType(int sampleRateType) {
        this.sampleRateType = sampleRateType;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    @Override
    public String toString() {
        // Prints every field but the address, so the earphone's address stays out of the log.
        return "OneshotStateInfo{isEvent=" + isEvent + ", sessionStatus=" + earphoneSessionStatus
                + ", vadStatus=" + vadStatus + ", operateType=" + operateType + ", rspStatus=" + rspStatus
                + ", wakeupSwitch=" + wakeupSwitch + ", supportOneshot=" + isSupportOneshot
                + ", channelNum=" + channelNum + ", sampleRateType=" + sampleRateType + ", sampleRate=" + sampleRate + '}';
    }
}
