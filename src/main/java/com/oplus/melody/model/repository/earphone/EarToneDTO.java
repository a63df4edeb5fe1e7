package com.oplus.melody.model.repository.earphone;

/** One ear tone (prompt sound set) that an earphone offers. */
public class EarToneDTO {
    private int mId;
    /** 1 when this is the tone the earphone uses. */
    private int mIsSelect;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int isSelect() {
        return mIsSelect;
    }

    public void setSelect(int isSelect) {
        mIsSelect = isSelect;
    }

    @Override
    public String toString() {
        return "EarToneDTO{id=" + mId + ", isSelect=" + mIsSelect + '}';
    }
}
