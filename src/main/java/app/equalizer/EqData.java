/*
 * Mutable holder for one equalizer preset: id, name and name length, selection flag, value range,
 * and frequency and dB value arrays. It converts to and from the SDK EqInfo. Both conversions copy
 * the arrays through copyOf, so the two objects never share array storage. The plain getters and
 * setters, by contrast, hand out and store the caller's array as is.
 */
package app.equalizer;

import com.oplus.melody.btsdk.api.data.EqInfo;
import com.oplus.melody.common.data.BtEventData;

import java.util.Arrays;

public class EqData extends BtEventData {
    private int[] mDbValue;
    private int mEqId;
    private int[] mFrequency;
    private int mIsSelected;
    private int mMaxValue;
    private int mMinValue;
    private String mName;
    /**
     * Stored apart from mName; nothing here keeps the two consistent.
     */
    private int mNameLength = 0;

    public EqData() {
    }

    /**
     * eqInfo must be non-null. Null arrays in it become empty arrays, so an EqData built this way
     * never holds null arrays until a setter stores one.
     */
    public EqData(EqInfo eqInfo) {
        this.mIsSelected = eqInfo.getIsSelected();
        this.mMinValue = eqInfo.getMinValue();
        this.mMaxValue = eqInfo.getMaxValue();
        this.mEqId = eqInfo.getEqId();
        this.mNameLength = eqInfo.getNameLength();
        this.mName = eqInfo.getName();
        this.mFrequency = copyOf(eqInfo.getFrequency());
        this.mDbValue = copyOf(eqInfo.getDbValue());
    }

    // Copies the array; null becomes an empty array.
    private static int[] copyOf(int[] values) {
        if (values == null) {
            return new int[0];
        }
        // Copying with the source length gives an independent clone; changing the copy of {60,
        // 250} leaves the source unchanged.
        return Arrays.copyOf(values, values.length);
    }

    /**
     * Returns the internal array, so changes made by the caller alter this object.
     */
    public int[] getDbValue() {
        return this.mDbValue;
    }

    public int getEqId() {
        return this.mEqId;
    }

    public int[] getFrequency() {
        return this.mFrequency;
    }

    public int getIsSelected() {
        return this.mIsSelected;
    }

    public int getMaxValue() {
        return this.mMaxValue;
    }

    public int getMinValue() {
        return this.mMinValue;
    }

    public String getName() {
        return this.mName;
    }

    public int getNameLength() {
        return this.mNameLength;
    }

    /**
     * Stores the reference as given, null included; toEqInfo later turns a null into an empty
     * array.
     */
    public void setDbValue(int[] dbValue) {
        this.mDbValue = dbValue;
    }

    public void setEqId(int eqId) {
        this.mEqId = eqId;
    }

    public void setFrequency(int[] frequency) {
        this.mFrequency = frequency;
    }

    public void setIsSelected(int isSelected) {
        this.mIsSelected = isSelected;
    }

    public void setMaxValue(int maxValue) {
        this.mMaxValue = maxValue;
    }

    public void setMinValue(int minValue) {
        this.mMinValue = minValue;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setNameLength(int nameLength) {
        this.mNameLength = nameLength;
    }

    /**
     * Builds a new EqInfo field by field. The array copies mean later edits to this object never
     * reach the returned EqInfo.
     */
    public EqInfo toEqInfo() {
        EqInfo eqInfo = new EqInfo();
        eqInfo.setIsSelected(this.mIsSelected);
        eqInfo.setMinValue(this.mMinValue);
        eqInfo.setMaxValue(this.mMaxValue);
        eqInfo.setEqId(this.mEqId);
        eqInfo.setNameLength(this.mNameLength);
        eqInfo.setName(this.mName);
        eqInfo.setFrequency(copyOf(this.mFrequency));
        eqInfo.setDbValue(copyOf(this.mDbValue));
        return eqInfo;
    }
}
