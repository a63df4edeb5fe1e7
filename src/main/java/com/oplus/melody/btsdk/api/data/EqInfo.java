/*
 * Carries one equalizer preset as a mutable bean of scalar settings plus two parallel int arrays,
 * with no checks that the values agree with each other.
 */
package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

/**
 * One equalizer preset of the headset: its id, name, bands and gains.
 */
public class EqInfo extends BaseDataObject implements java.io.Serializable {
    private int eqId;
    private String name;
    /**
     * Kept apart from name; nothing here checks it against name.length().
     */
    private int nameLength;
    private int isSelected;
    private int minValue;
    private int maxValue;
    /**
     * frequency and dbValue are stored and returned as the given arrays, not copies, so edits by a
     * caller change this preset. Nothing here keeps their lengths equal or keeps each gain between
     * minValue and maxValue.
     */
    private int[] frequency;
    private int[] dbValue;

    public EqInfo() {
    }

    public int getEqId() {
        return eqId;
    }

    public void setEqId(int eqId) {
        this.eqId = eqId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNameLength() {
        return nameLength;
    }

    public void setNameLength(int nameLength) {
        this.nameLength = nameLength;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public int[] getFrequency() {
        return frequency;
    }

    public void setFrequency(int[] frequency) {
        this.frequency = frequency;
    }

    public int[] getDbValue() {
        return dbValue;
    }

    public void setDbValue(int[] dbValue) {
        this.dbValue = dbValue;
    }
}
