/*
 * Holds the selected effect and the supported list, both set after a no-argument construction;
 * toString prints the list with Arrays.toString, which gives "null" until the list is set.
 */
package com.oplus.melody.btsdk.api.data;

import com.oplus.melody.common.data.BaseDataObject;

import java.util.Arrays;

/**
 * The game sound effect the headset has selected and the effects it supports.
 */
public class GameSoundInfo extends BaseDataObject {
    private int selectType;
    private int[] supportTypes;

    public GameSoundInfo() {
    }

    public int getSelectType() {
        return selectType;
    }

    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show here.
     */
    public int[] getSupportTypes() {
        return supportTypes;
    }

    public void setSupportTypes(int[] supportTypes) {
        this.supportTypes = supportTypes;
    }

    @Override
    public String toString() {
        return "GameSoundInfo{selectType=" + selectType + ", supportTypes=" + Arrays.toString(supportTypes) + '}';
    }
}
